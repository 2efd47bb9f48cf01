/*
 * Supplies the four vendor tabs to a pager. The constructor stores the vendor id and name through
 * setVendor, and getItem builds a new fragment for each position from them: menu at 0, info at 1,
 * reviews at 2 and deals at 3. getCount fixes the tab count at 4.
 */
package www.delfoo.com;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    // / Vendor Id for server response
    String vendor_id, vendor_name;

    // / Constructor of TabsPagerAdapter
    public TabsPagerAdapter(FragmentManager fm, String vendor_id,
	    String vendor_name) {
	super(fm);

	// / Set the vendor id for request
	setVendor(vendor_id, vendor_name);
    }

    // / Function to set the vendor id and vendor name
    public void setVendor(String vendor_id, String vendor_name) {
	// Concatenating "" turns a null id into the text "null", so the log call always gets a
	// message.
	Log.e("Vendor Id Is:", vendor_id + "");
	// FragmentPagerAdapter keeps fragments it has already created, so a later call here only
	// changes tabs that have not yet been built.
	this.vendor_id = vendor_id;
	this.vendor_name = vendor_name;
    }

    // / Function to display the Fragment on the basis of position
    @Override
    public Fragment getItem(int index) {
	// / Instance of fragment for tabs
	Fragment fragment = null;
	// / Pass the vendor id and name to the tab fragment
	switch (index) {
	case 0:
	    // / Menu Fragment
	    fragment = new VendorMenu().newInstance(vendor_id, vendor_name);
	    break;
	case 1:
	    // / Info Fragment
	    fragment = new VendorInfo().newInstance(vendor_id);
	    break;
	case 2:
	    // / Reviews Fragment
	    fragment = new VendorReview().newInstance(vendor_id, vendor_name);
	    break;
	case 3:
	    // / Deals Fragment
	    fragment = new VendorDeals().newInstance(vendor_id, vendor_name);
	    break;
	}
	// Any index outside 0 to 3 returns null; getCount keeps the pager within that range.
	return fragment;
    }

    // / Function to get the total number of tabs
    @Override
    public int getCount() {
	// Must equal the number of cases in getItem.
	return 4;
    }
}
