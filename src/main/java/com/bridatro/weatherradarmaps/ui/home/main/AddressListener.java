/*
 * Declares the callbacks for showing an address, closing the drawer and refreshing content.
 */
package com.bridatro.weatherradarmaps.ui.home.main;

import com.jndwork.weathersdk.models.Address;

public interface AddressListener {
    void showAddress(Address address, boolean addAddress);
    void closeDrawer();
    void refreshContent();
}
