package com.sellevan.model.request;

/**
 * Request body for a user's lab-sheet pictures.
 */
public class GetCheckPicListRequestModel extends UidRequestModel {
}
