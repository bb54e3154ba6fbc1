package com.sellevan.model.request;

/**
 * Request body for a clerk's sufferer list.
 */
public class GetUsersRequestModel extends UidRequestModel {
}
