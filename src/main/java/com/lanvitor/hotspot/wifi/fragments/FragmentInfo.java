package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * This class define an instance of a fragment in the stack.
 */
public class FragmentInfo implements Parcelable {

    /**
     * @param mClassName Must be a subclass of {@link WifiveBaseFragment}.
     * @param mTitle This title may be shown on the screen, so it must be localized
     * @param mArgs The arguements of the fragment
     */
    public FragmentInfo(Class<? extends WifiveBaseFragment> mClassName, String mTitle, Bundle mArgs) {
        // Only the class name is kept, so the info can be written to a Parcel as a plain string.
        this.mClassName = mClassName.getName();
        this.mTitle = mTitle;
        this.mArgs = mArgs;
    }

    private final String mTitle;

    private final String mClassName;

    private final Bundle mArgs;

    public String getTitle() {
        return mTitle;
    }

    /**
     * @param context context
     * @return a new and unique instance of this fragment
     */
    public WifiveBaseFragment createFragment(Context context) {
        // The named class needs a public no-argument constructor. Each call returns a new instance
        // with mArgs as its arguments.
        WifiveBaseFragment fragment = (WifiveBaseFragment) Fragment.instantiate(context, mClassName, mArgs);
        fragment.setFragmentInfo(this);
        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
        dest.writeString(mTitle);
        dest.writeBundle(mArgs);
    }

    public static final Parcelable.Creator<FragmentInfo> CREATOR = new Parcelable.Creator<FragmentInfo>() {
        // Fields are read in the order writeToParcel writes them: class name, title, bundle.
        public FragmentInfo createFromParcel(Parcel in) {
            String className = in.readString();
            String title = in.readString();
            Bundle bundle = in.readBundle(getClass().getClassLoader());
            try {
                Class<?> clazz = Class.forName(className);
                // A class outside WifiveBaseFragment is rejected here, while unparcelling, rather
                // than later at instantiation.
                if (!WifiveBaseFragment.class.isAssignableFrom(clazz)) {
                    throw new ClassCastException("Incompatible Base Fragment class !!");
                }
                return new FragmentInfo(clazz.asSubclass(WifiveBaseFragment.class), title, bundle);
            } catch (ClassNotFoundException e) {
                // A class that cannot be found raises an error, so unparcelling never returns a
                // FragmentInfo without a class.
                throw new NoClassDefFoundError("Base Fragment class not found.");
            }
        }

        public FragmentInfo[] newArray(int size) {
            return new FragmentInfo[size];
        }
    };

    public String getFragmentClassName() {
        return mClassName;
    }
}
