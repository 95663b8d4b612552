package com.wellevia.dfga.sdk.service;

/**
 * Action type of IO controller
 * 
 */
public enum IOActionType
{
        /**
         * need to because of the db limitation
         */
    REACHED_DB_FILE_LIMITATION, 
        /**
         * if continue to add data when db is full then need to delete the older data
         */
    DELETE_OLDER_EVENTS, 
        /**
         * for client upload and logx upload
         */
    CLIENT_AND_MONITOR,
        /**
         * for client upload
         */
    CLIENT,
        /**
         * for logx upload
         */
    MONITOR,
    /**
     * Constants added before this one would shift the ordinals of those that follow.
     */
    CLIENT_OR_MONITOR
}
