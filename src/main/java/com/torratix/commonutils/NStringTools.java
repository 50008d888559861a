package com.torratix.commonutils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NStringTools {

    /**
     * A picture size carried in the file name of a URL, as WIDTHxHEIGHT, e.g. ".../a_800x600.jpg".
     */
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[xX](\\d+)");

    /**
     * Splits on a literal separator (not a regex, so "{$}" works as it is) and drops empty parts.
     * A null or empty string gives an empty list.
     */
    public static List<String> nSplit(String str, String separator) {
        List<String> result = new ArrayList<String>();
        if (str == null || str.length() == 0) {
            return result;
        }
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0) {
            addPart(result, str.substring(start, index));
            start = index + separator.length();
        }
        addPart(result, str.substring(start));
        return result;
    }

    private static void addPart(List<String> result, String part) {
        if (part.trim().length() > 0) {
            result.add(part.trim());
        }
    }

    /**
     * @return str, or defValue when str is null or empty
     */
    public static String getResultString(String str, String defValue) {
        return str == null || str.length() == 0 ? defValue : str;
    }

    /**
     * @return the number as text, e.g. 12 gives "12"
     */
    public static String getResultIntToString(int value, String defValue) {
        return String.valueOf(value);
    }

    /**
     * Reads the picture size from the last WIDTHxHEIGHT in the URL's file name.
     *
     * @return [width, height], or null when the URL carries no positive size
     */
    public static List<Integer> getImageAttrFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        Matcher matcher = IMAGE_SIZE.matcher(name);
        List<Integer> size = null;
        while (matcher.find()) {
            try {
                int width = Integer.parseInt(matcher.group(1));
                int height = Integer.parseInt(matcher.group(2));
                if (width > 0 && height > 0) {
                    size = new ArrayList<Integer>();
                    size.add(width);
                    size.add(height);
                }
            } catch (NumberFormatException e) {
                // too many digits to be a size
            }
        }
        return size;
    }
}
