package com.sellevan.model.request;

/**
 * Request body for a user's base profile.
 */
public class GetUserBaseInfoRequestModel extends UidRequestModel {
}
