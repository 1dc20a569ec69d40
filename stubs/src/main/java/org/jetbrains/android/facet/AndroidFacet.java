// Stand-in for Android Studio's AndroidFacet: the facet that marks an Android module (the Gradle import gives one to
// each); only its type id is used.
package org.jetbrains.android.facet;

import com.intellij.facet.FacetTypeId;

public class AndroidFacet {
    public static final FacetTypeId<AndroidFacet> ID = new FacetTypeId<>("android");

    public AndroidFacet() {
    }
}
