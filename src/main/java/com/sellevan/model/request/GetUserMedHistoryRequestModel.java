package com.sellevan.model.request;

/**
 * Request body for a user's diabetes history.
 */
public class GetUserMedHistoryRequestModel extends UidRequestModel {
}
