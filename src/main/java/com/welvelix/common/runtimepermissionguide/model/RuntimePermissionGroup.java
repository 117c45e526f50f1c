/*
 * Fixed table of permission groups, in which each constant ties together a string resource, a
 * config name and a list of Manifest permission names, all read back through getters. Nothing
 * changes after construction, and getAllPermissionGroups hands out the whole table in declaration
 * order.
 */
package com.welvelix.common.runtimepermissionguide.model;

import android.Manifest;

import com.welvelix.common.permissionguide.R;

/**
 * The runtime permission groups as the system's app settings list them: each has the name shown
 * there, the key its "don't ask again" flag is stored under, and the permissions it holds.
 */
public enum RuntimePermissionGroup {
    CALENDAR(R.string.permission_group_calendar, "calendar",
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    CAMERA(R.string.permission_group_camera, "camera",
            Manifest.permission.CAMERA),
    CONTACTS(R.string.permission_group_contacts, "contacts",
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS),
    LOCATION(R.string.permission_group_location, "location",
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION),
    MICROPHONE(R.string.permission_group_microphone, "microphone",
            Manifest.permission.RECORD_AUDIO),
    /**
     * PHONE holds the most permissions, nine, covering phone state, calls, the call log, voicemail
     * and SIP.
     */
    PHONE(R.string.permission_group_phone, "phone",
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS),
    SENSORS(R.string.permission_group_sensors, "sensors",
            Manifest.permission.BODY_SENSORS),
    SMS(R.string.permission_group_sms, "sms",
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS),
    STORAGE(R.string.permission_group_storage, "storage",
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * String resource id of the group's display name; the caller resolves it with a Context.
     */
    private final int mPermissionNameRes;
    /**
     * Each constant's config name is its own enum name in lower case, from "calendar" through
     * "storage", so every one is distinct.
     */
    private final String mPermissionConfigName;
    /**
     * The array passed to the constructor is kept as it is, with no copy made.
     */
    private final String[] mPermissionsInGroup;

    RuntimePermissionGroup(int permissionNameRes, String permissionConfigName, String... permissionsInGroup) {
        mPermissionNameRes = permissionNameRes;
        mPermissionConfigName = permissionConfigName;
        // The varargs array is stored directly, so getPermissionsInGroup returns this same array
        // to every caller, and callers must not write into it.
        mPermissionsInGroup = permissionsInGroup;
    }

    public int getPermissionNameRes() {
        return mPermissionNameRes;
    }

    public String getPermissionConfigName() {
        return mPermissionConfigName;
    }

    public String[] getPermissionsInGroup() {
        return mPermissionsInGroup;
    }

    /**
     * Order runs from CALENDAR to STORAGE as declared; values() builds a new array on each call,
     * so editing the result leaves the enum unchanged.
     */
    public static RuntimePermissionGroup[] getAllPermissionGroups() {
        return values();
    }
}
