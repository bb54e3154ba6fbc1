package com.sellevan.model.request;

/**
 * Request body for a user's management targets.
 */
public class GetUserGoalInfoRequestModel extends UidRequestModel {
}
