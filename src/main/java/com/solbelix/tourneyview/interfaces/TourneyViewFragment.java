/*
 * Declares what a screen fragment must supply: a title, whether updates are allowed, its
 * navigation drawer item and an update request.
 */
package com.solbelix.tourneyview.interfaces;

import com.solbelix.tourneyview.update.UpdateService;

public interface TourneyViewFragment {

    public String getTitle();

    public boolean isUpdateAllowed();

    public int getNavDrawerItem();

    public UpdateService.UpdateRequest getUpdateRequest();
}
