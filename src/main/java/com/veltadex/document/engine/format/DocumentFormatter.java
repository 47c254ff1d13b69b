/*
 * Turns stylesheet rules into pixel formats. formatParagraph asks the Stylesheet for the
 * paragraph's declarations and builds a base RunFormat from them, starting at 16 × density. It
 * fills the paragraph's ParagraphFormat from that base's size and font spacing. Each run then gets
 * its own copy of the base, overlaid with the rules for its tag, and image runs get a text size
 * equal to density. Parsing of lengths, colours and numbers falls back to a given default or the
 * earlier value instead of throwing. Typefaces are resolved once per family name and kept in a map
 * for the life of the formatter.
 */
package com.veltadex.document.engine.format;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets paragraph and run formats from a stylesheet by tag. A paragraph's font properties are the
 * base of its runs; a tagged run then takes the rules for its tag. Lengths without a unit, in px or
 * dp are multiplied by density; pt are 4/3 px; em and % are relative to the font size. Properties:
 * font-size, font-family (a font resource of that name, else a system family, else the default
 * typeface), font-weight, font-style, color, text-align (+ text-align-last), margin-top or
 * space-before, margin-bottom or space-after, line-height (a plain number multiplies the font
 * size; default the font's spacing), justification-limit, space-width and min-space-width (in em),
 * baseline-offset, text-scale-x or font-stretch. Image runs are scaled by density.
 */
public class DocumentFormatter {
    /**
     * Text size in dp of a paragraph with no font-size rule; at density 2 it gives a 32 px base.
     */
    private static final float DEFAULT_FONT_SIZE = 16;

    private Stylesheet stylesheet;
    private Context context;
    private float density;
    /**
     * Keyed by the first family name as written, with quotes stripped; holds the resource font or
     * the system fallback, so each name is resolved once.
     */
    private Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public DocumentFormatter(Stylesheet stylesheet, Context context, float density) {
        this.stylesheet = stylesheet;
        this.context = context;
        this.density = density;
    }

    public void formatParagraph(Paragraph paragraph) {
        // A null runTag also brings in "*" rules, which runs never get directly; runs see them
        // only through the base copied below.
        Map<String, String> properties = stylesheet.propertiesFor(paragraph.getTag(), null);
        RunFormat base = new RunFormat();
        base.setTextSize(DEFAULT_FONT_SIZE * density);
        // Paragraph rules set the base font before any length is read, so em and % below refer to
        // the paragraph's own font-size.
        applyRunProperties(base, properties);
        float fontSize = base.getTextSize();

        ParagraphFormat format = paragraph.getFormat();
        format.textAlign = textAlign(properties.get("text-align"), properties.get("text-align-last"));
        // space-before wins over margin-top when both are set; absent or unparsable values give 0.
        format.spaceBefore = length(first(properties, "space-before", "margin-top"), fontSize, 0);
        format.spaceAfter = length(first(properties, "space-after", "margin-bottom"), fontSize, 0);
        format.lineHeight = lineHeight(properties.get("line-height"), base);
        format.justificationLimit = length(properties.get("justification-limit"), fontSize, 0);

        for (Run run : paragraph.getInlines()) {
            // the text of an img paragraph is its image
            if (run.tag == null && "img".equals(paragraph.getTag())) {
                run.tag = "img";
            }
            // Copying the base gives every run the paragraph's font, colour and spacing, and each
            // run owns its copy, so run rules never touch sibling runs.
            RunFormat runFormat = new RunFormat(base);
            if (run.tag != null) {
                // Run rules are resolved against the paragraph tag, so "rashi b" applies only to b
                // runs inside rashi paragraphs.
                applyRunProperties(runFormat, stylesheet.propertiesFor(paragraph.getTag(), run.tag));
            }
            // contains rather than equals, so any tag with img in it gets the image size; this
            // replaces any font-size rule applied just above.
            if (run.tag != null && run.tag.contains("img")) {
                // the typesetters multiply image pixels by the text size
                runFormat.setTextSize(density);
            }
            run.format = runFormat;
        }
    }

    private void applyRunProperties(RunFormat format, Map<String, String> properties) {
        // em starts as the inherited size and font-size is relative to it: "150%" on a 32 px base
        // gives 48 px, and an unparsable value keeps 32.
        float em = format.getTextSize();
        String size = properties.get("font-size");
        if (size != null) {
            format.setTextSize(length(size, em, em));
            // Refreshed so a baseline-offset in em uses the new size.
            em = format.getTextSize();
        }
        String family = properties.get("font-family");
        String weight = properties.get("font-weight");
        String style = properties.get("font-style");
        if (family != null || weight != null || style != null) {
            // Without a family the current typeface is restyled, so a weight or style alone keeps
            // the inherited family.
            Typeface typeface = family != null ? typeface(family) : format.getTypeface();
            int typefaceStyle = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
            if (weight != null) {
                // Bold and italic bits are set or cleared separately, so "font-weight: normal"
                // under a bold paragraph drops bold but keeps any italic.
                typefaceStyle = isBold(weight) ? typefaceStyle | Typeface.BOLD : typefaceStyle & ~Typeface.BOLD;
            }
            if (style != null) {
                boolean italic = style.trim().equals("italic") || style.trim().equals("oblique");
                typefaceStyle = italic ? typefaceStyle | Typeface.ITALIC : typefaceStyle & ~Typeface.ITALIC;
            }
            format.setTypeface(Typeface.create(typeface, typefaceStyle));
        }
        String color = properties.get("color");
        if (color != null) {
            // An unreadable colour gives null and the inherited colour stays.
            Integer parsed = color(color);
            if (parsed != null) {
                format.setColor(parsed);
            }
        }
        String spaceWidth = properties.get("space-width");
        if (spaceWidth != null) {
            format.spaceWidth = emFraction(spaceWidth, format.spaceWidth);
            // min-space-width follows space-width unless it is given; an explicit one is read next
            // and overrides.
            if (properties.get("min-space-width") == null) {
                format.minSpaceWidth = format.spaceWidth;
            }
        }
        String minSpaceWidth = properties.get("min-space-width");
        if (minSpaceWidth != null) {
            format.minSpaceWidth = emFraction(minSpaceWidth, format.minSpaceWidth);
        }
        String baselineOffset = properties.get("baseline-offset");
        if (baselineOffset != null) {
            // Measured against the possibly updated em: "0.25em" at 32 px gives 8 px; an
            // unparsable value keeps the previous offset.
            format.baselineOffset = length(baselineOffset, em, format.baselineOffset);
        }
        String scale = first(properties, "text-scale-x", "font-stretch");
        if (scale != null) {
            // The percent sign is dropped before parsing and tested afterwards: "80%" gives 0.8
            // and "0.8" stays 0.8; keywords fail to parse and, like zero and negatives, are
            // skipped.
            float value = number(scale.replace("%", ""), -1);
            if (value > 0) {
                format.setTextScaleX(scale.contains("%") ? value / 100 : value);
            }
        }
    }

    private Typeface typeface(String family) {
        // Only the first name of a list is used, with quotes removed: "'My Font', serif" becomes
        // My Font.
        String name = family.split(",")[0].trim().replace("\"", "").replace("'", "");
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            // Resource names take only lower-case letters, digits and underscores, so My Font
            // looks up my_font; getIdentifier gives 0 when there is none.
            String resourceName = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
            int id = context.getResources().getIdentifier(resourceName, "font", context.getPackageName());
            if (id != 0) {
                try {
                    typeface = context.getResources().getFont(id);
                } catch (RuntimeException e) {
                    typeface = null;
                }
            }
            if (typeface == null) {
                // an unknown family name gives the default typeface
                typeface = Typeface.create(name, Typeface.NORMAL);
            }
            // Fallbacks are cached too, so a missing resource is searched for only once per name.
            fonts.put(name, typeface);
        }
        return typeface;
    }

    private static boolean isBold(String weight) {
        String value = weight.trim();
        if (value.equals("bold") || value.equals("bolder")) {
            return true;
        }
        // Numbers of 600 or more are bold; anything that does not parse, such as normal or
        // lighter, counts as 400.
        return number(value, 400) >= 600;
    }

    private static Integer color(String value) {
        String color = value.trim().toLowerCase(Locale.US);
        try {
            if (color.matches("#[0-9a-f]{3}")) {
                // Each digit of three-digit hex is doubled for parseColor: #f80 becomes #ff8800.
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            }
            if (color.startsWith("rgb")) {
                // Takes the text between the parentheses; missing parentheses or fewer than three
                // parts throw and yield null below.
                String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
                // A fourth part is alpha as a 0–1 fraction: 0.5 becomes 128.
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            // Other forms, such as six or eight hex digits or colour names, are left to
            // parseColor, which throws on anything it does not know.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String textAlign(String align, String last) {
        if (align == null) {
            return TextAlign.LEFT;
        }
        String value = camelCase(align);
        if (value.equals("centre")) {
            value = "center";
        }
        // text-align-last matters only after a plain justify: left, right and justify pick the
        // last-line variant, and any other last value keeps justify.
        if (value.equals(TextAlign.JUSTIFY) && last != null) {
            String lastValue = camelCase(last);
            if (lastValue.equals(TextAlign.LEFT)) {
                return TextAlign.JUSTIFY_LEFT;
            } else if (lastValue.equals(TextAlign.RIGHT)) {
                return TextAlign.JUSTIFY_RIGHT;
            } else if (lastValue.equals(TextAlign.JUSTIFY)) {
                return TextAlign.JUSTIFY_ALL;
            }
        }
        // Other values pass through lower-cased, as camelCase left them.
        return value;
    }

    /**
     * "justify-right" and "justifyright" become "justifyRight"; other values are lower-cased.
     */
    private static String camelCase(String value) {
        String plain = value.trim().replace("-", "").replace("_", "").toLowerCase(Locale.US);
        if (plain.startsWith(TextAlign.JUSTIFY) && plain.length() > TextAlign.JUSTIFY.length()) {
            String rest = plain.substring(TextAlign.JUSTIFY.length());
            return TextAlign.JUSTIFY + Character.toUpperCase(rest.charAt(0)) + rest.substring(1);
        }
        return plain;
    }

    private float lineHeight(String value, RunFormat base) {
        if (value == null || value.trim().equals("normal")) {
            return base.getFontSpacing();
        }
        String trimmed = value.trim();
        // A unitless number multiplies the font size, not density as in length: "1.5" at 32 px
        // gives 48 px.
        if (trimmed.matches("[0-9.]+")) {
            return number(trimmed, 1) * base.getTextSize();
        }
        // With a unit, em and % are relative to the base text size; an unparsable value falls back
        // to the font's own spacing.
        return length(trimmed, base.getTextSize(), base.getFontSpacing());
    }

    private float length(String value, float em, float fallback) {
        if (value == null) {
            return fallback;
        }
        String text = value.trim().toLowerCase(Locale.US);
        // Unitless, px, dp and sp all scale by density; "12pt" at density 2 gives 12 × 2 × 4/3 =
        // 32.
        float factor = density;
        if (text.endsWith("em")) {
            factor = em;
        } else if (text.endsWith("%")) {
            factor = em / 100;
        } else if (text.endsWith("pt")) {
            factor = density * 4 / 3;
        }
        // Only a trailing unit is stripped; any other leftover text makes parsing fail and returns
        // the fallback.
        String digits = text.replaceAll("(em|%|pt|px|dp|sp)$", "");
        try {
            return Float.parseFloat(digits.trim()) * factor;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float emFraction(String value, float fallback) {
        String text = value.trim().toLowerCase(Locale.US);
        // The result is a fraction of the text size, not pixels: "0.3em" and "0.3" both give 0.3.
        if (text.endsWith("em")) {
            text = text.substring(0, text.length() - 2);
        }
        return number(text, fallback);
    }

    private static float number(String value, float fallback) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String first(Map<String, String> properties, String name, String otherName) {
        String value = properties.get(name);
        // The first name takes precedence even when both are set.
        return value != null ? value : properties.get(otherName);
    }
}
