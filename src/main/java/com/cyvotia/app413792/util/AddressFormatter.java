/*
 * Joins the non-blank parts of an Address into one space-separated line, ordered as feature name,
 * address lines, locality, admin area and country; parts that are blank or the text "null" are
 * skipped.
 */
package com.cyvotia.app413792.util;

import android.location.Address;

public final class AddressFormatter {

    public static final String formatAddress(Address address) {
        StringBuilder sb = new StringBuilder();

        if (!StringUtils.isBlankOrNullText(address.getFeatureName())) {
            sb.append(address.getFeatureName());
            sb.append(" ");
        }

        // The bound is inclusive, and an Address with no lines reports -1, so the loop then runs
        // zero times.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!StringUtils.isBlankOrNullText(address.getAddressLine(i))) {
                sb.append(address.getAddressLine(i));
                sb.append(" ");
            }
        }

        if (!StringUtils.isBlankOrNullText(address.getLocality())) {
            sb.append(address.getLocality());
            sb.append(" ");
        }

        if (!StringUtils.isBlankOrNullText(address.getAdminArea())) {
            sb.append(address.getAdminArea());
            sb.append(" ");
        }

        if (!StringUtils.isBlankOrNullText(address.getCountryName())) {
            sb.append(address.getCountryName());
            sb.append(" ");
        }

        // Trimming drops the trailing separator: feature "Cafe" and locality "Paris" build "Cafe
        // Paris " and return "Cafe Paris".
        return sb.toString().trim();
    }
}
