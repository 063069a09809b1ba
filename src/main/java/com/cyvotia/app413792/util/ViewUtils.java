/*
 * Returns one more than the largest id among a ViewGroup's direct children, for picking an id no
 * direct child uses. A view that is not a ViewGroup yields Integer.MAX_VALUE.
 */
package com.cyvotia.app413792.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public static int maxChildId(View view) {
        int maxId = Integer.MAX_VALUE;
        
        if (view instanceof ViewGroup) {
            // Children without an id (-1) never raise the maximum: ids 5, -1 and 12 give 13, and
            // an empty group gives 1.
            maxId = 0;
            
            ViewGroup parent = (ViewGroup)view;
            
            int childCount = parent.getChildCount();
            
            for (int i=0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                
                int id = child.getId();
                
                if (id > maxId) {
                    maxId = id;
                }
            }
            
            // A child id of Integer.MAX_VALUE is returned as is rather than incremented, which
            // would overflow.
            if (maxId < Integer.MAX_VALUE) {
                maxId++;
            }
        }
        
        return maxId;
    }
}
