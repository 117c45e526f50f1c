/*
 * Checks the app's setup, passes the config callback and optional click listener to
 * PermissionController, and builds and keeps the permission items for the given types.
 * getPermissionItems returns null until init has run.
 */
package com.welvelix.common.permissionguide;

import android.content.Context;

import com.welvelix.common.permissionguide.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager gInstance = null;

    public static PermissionManager getInstance() {
        if (gInstance == null) {
            synchronized (PermissionManager.class) {
                if (gInstance == null) {
                    gInstance = new PermissionManager();
                }
            }
        }

        return gInstance;
    }

    private PermissionController mPermissionController;
    private List<PermissionItem> mPermissionItems;

    private PermissionManager() {
        mPermissionController = PermissionController.getInstance();
    }

    /**
     * Null arguments throw before anything is stored. A repeat init is ignored by the controller's
     * callback check, but the item list is still rebuilt from the new types.
     */
    public void init(PermissionConfigCallback configCallback, int[] allPermissionTypes) {
        //必须先调用，初始化权限引导
        if(configCallback == null){
            throw new IllegalStateException("PermissionConfigCallback can not be null");
        }

        if(allPermissionTypes == null){
            throw new IllegalStateException("allPermissionTypes can not be null");
        }

        mPermissionController.init(configCallback);
        loadPermissions(allPermissionTypes);
    }

    public void init(PermissionConfigCallback configCallback, PermissionItem.HandleClickListener handleClickListener, int[] allPermissionTypes) {
        //必须先调用，初始化权限引导
        if(configCallback == null){
            throw new IllegalStateException("PermissionConfigCallback can not be null");
        }

        if(allPermissionTypes == null){
            throw new IllegalStateException("allPermissionTypes can not be null");
        }

        mPermissionController.init(configCallback,handleClickListener);
        loadPermissions(allPermissionTypes);
    }

    /**
     * Boxes the array into a list in the same order, e.g. {2, 5} becomes [2, 5]; an empty array
     * gives an empty list.
     */
    private List<Integer> buildRequiredPermissionTypes(int[] permissionTypes) {
        List<Integer> integerList = new ArrayList<>();
        for (int value : permissionTypes){
            integerList.add(value);
        }

        return integerList;
    }

    private void loadPermissions(int[] allPermissionTypes) {
        mPermissionItems = mPermissionController.getPermissionItems(buildRequiredPermissionTypes(allPermissionTypes));
    }


    /**
     * Returns the list built by the latest init, or null before any init.
     */
    public List<PermissionItem> getPermissionItems(){
        return mPermissionItems;
    }

    public void clearPermissionsCheckedStatus(Context context) {
        mPermissionController.cleanPermissionsCheckedStatus(context);
    }
}
