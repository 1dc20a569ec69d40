// Stand-in for Android Studio's AndroidFacet: the facet that marks an Android module; only its type id is used.
package org.jetbrains.android.facet;

import com.intellij.facet.FacetTypeId;

public class AndroidFacet {
    public static final FacetTypeId<AndroidFacet> ID = new FacetTypeId<>("android");

    private AndroidFacet() {
    }
}
