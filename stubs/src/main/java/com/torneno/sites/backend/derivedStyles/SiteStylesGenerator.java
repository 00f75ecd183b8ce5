// Stands in for the host platform: derives a site's styles from its branding colours.
package com.torneno.sites.backend.derivedStyles;

import java.util.LinkedHashMap;
import java.util.Map;

public class SiteStylesGenerator {
  /** For each colour, such as accentColor, the text colour that reads on it (accentTextColor). */
  public Map<String, String> generate(Map<String, String> colors) {
    Map<String, String> styles = new LinkedHashMap<>();
    colors.forEach((key, hex) -> styles.put(key.replace("Color", "TextColor"), textColorOn(hex)));
    return styles;
  }

  /** Black on a light colour, white on a dark one. */
  private static String textColorOn(String hex) {
    int rgb = Integer.parseInt(hex.substring(1), 16);
    double luminance = (0.299 * (rgb >> 16) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff)) / 255;
    return luminance > 0.5 ? "#000000" : "#FFFFFF";
  }
}
