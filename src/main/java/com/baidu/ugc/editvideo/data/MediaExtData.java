/*
 * Turns the server's JSON into lists of styles, colours and fonts, and turns single entries back
 * into JSON for a sticker's or subtitle's extras. parse builds each list through parseStyles,
 * parseColors or parseFonts. Each of these returns an empty list for a missing array and skips
 * entries that are not objects. Every nested reader and toJson use the same key names, so an entry
 * that toJson writes reads back through fromJson or parse. The shared helper opt turns missing and
 * JSON-null keys into Java null, and every reader relies on it to tell "unset" apart from a value.
 */
package com.baidu.ugc.editvideo.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The text resources of the cover and subtitle editors as the server sends them: styles (colours,
 * gradients, shadows, strokes, nine-patch backgrounds), colours and fonts. A sticker or subtitle
 * keeps the ones it uses as JSON in its extras (TextColor/TextFont/TextStyle toJson and
 * parse/fromJson).
 */
public class MediaExtData implements Serializable {

    /**
     * Each list starts empty, so an instance made without parse can be iterated at once.
     */
    public List<TextStyle> coverStyles = new ArrayList<>();
    public List<TextStyle> textStyles = new ArrayList<>();
    public List<TextColor> textColors = new ArrayList<>();
    public List<TextFont> textFonts = new ArrayList<>();
    /** The subtitle editor's names for the same lists. */
    public List<TextStyle> styles = new ArrayList<>();
    public List<TextFont> fonts = new ArrayList<>();
    public List<TextColor> colors = new ArrayList<>();

    /** Reads the server's object; null for a null object. */
    public static MediaExtData parse(JSONObject jo) {
        // A null object gives null, not an empty MediaExtData.
        if (jo == null) {
            return null;
        }
        MediaExtData data = new MediaExtData();
        // A missing or non-array key gives an empty list, so none of the four lists is ever null
        // after parse.
        data.coverStyles = parseStyles(jo.optJSONArray("cover_styles"));
        data.textStyles = parseStyles(jo.optJSONArray("text_styles"));
        data.textColors = parseColors(jo.optJSONArray("text_colors"));
        data.textFonts = parseFonts(jo.optJSONArray("text_fonts"));
        // With no "styles" key, the subtitle list is the very same list object as textStyles, not
        // a copy, so adding to one adds to the other. A present key gets its own list, which is
        // empty if the value is not an array. The same holds for colors and fonts below.
        data.styles = jo.has("styles") ? parseStyles(jo.optJSONArray("styles")) : data.textStyles;
        data.colors = jo.has("colors") ? parseColors(jo.optJSONArray("colors")) : data.textColors;
        data.fonts = jo.has("fonts") ? parseFonts(jo.optJSONArray("fonts")) : data.textFonts;
        return data;
    }

    private static List<TextStyle> parseStyles(JSONArray array) {
        List<TextStyle> list = new ArrayList<>();
        // The loop guard checks for null on every pass, so a null array gives an empty list
        // without a separate branch.
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and fromJson then
            // returns null, so that entry is dropped and the later entries move up one index.
            TextStyle style = TextStyle.fromJson(array.optJSONObject(i));
            if (style != null) {
                list.add(style);
            }
        }
        return list;
    }

    private static List<TextColor> parseColors(JSONArray array) {
        List<TextColor> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            TextColor color = TextColor.parse(array.optJSONObject(i));
            if (color != null) {
                list.add(color);
            }
        }
        return list;
    }

    private static List<TextFont> parseFonts(JSONArray array) {
        List<TextFont> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            TextFont font = TextFont.parse(array.optJSONObject(i));
            if (font != null) {
                list.add(font);
            }
        }
        return list;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so both become Java null. Any
     * other value goes through optString, which turns a number into text, so {"id": 12} gives
     * "12".
     */
    static String opt(JSONObject jo, String key) {
        return jo.isNull(key) ? null : jo.optString(key);
    }

    /** A text colour: the colour value, its hex text without '#', and its name. */
    public static class TextColor implements Serializable {
        public int type;
        public String name;
        public String colorHex;
        public int color;

        public static TextColor parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            TextColor c = new TextColor();
            // optInt gives 0 when "type" is absent or not a number.
            c.type = jo.optInt("type");
            c.name = opt(jo, "name");
            c.colorHex = opt(jo, "color_hex");
            // An explicit "color" value wins over color_hex, so alpha in a stored colour survives.
            // Without it the hex text is converted, so {"color_hex": "ff0000"} gives 0xffff0000.
            c.color = jo.has("color") ? jo.optInt("color") : parseHex(c.colorHex);
            return c;
        }

        public static TextColor fromJson(JSONObject jo) {
            return parse(jo);
        }

        /** The colour named by hex text such as "ff0000"; 0 when it cannot be read. */
        private static int parseHex(String hex) {
            // Null or empty text gives 0, the same value a failed parse gives.
            if (TextUtils.isEmpty(hex)) {
                return 0;
            }
            try {
                // A leading '#' is dropped before reading base 16. The value is read as a long so
                // that eight digits such as "80ff0000" fit without overflow.
                long value = Long.parseLong(hex.startsWith("#") ? hex.substring(1) : hex, 16);
                // Six digits or fewer get full alpha added: "ff0000" becomes 0xffff0000 and "f"
                // becomes 0xff00000f. Longer text is taken as alpha plus colour as it stands:
                // "80ff0000" stays 0x80ff0000.
                return hex.replace("#", "").length() <= 6 ? (int) (0xff000000L | value) : (int) value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public static JSONObject toJson(TextColor c) {
            JSONObject jo = new JSONObject();
            // A null colour gives an empty object rather than null, so callers can store the
            // result directly.
            if (c == null) {
                return jo;
            }
            try {
                jo.put("type", c.type);
                // put with a null value removes the key, so a null name or hex is simply absent
                // from the result, and parse reads it back as null through opt.
                jo.put("name", c.name);
                jo.put("color_hex", c.colorHex);
                // The int is always written, so parse takes it as it stands and never re-derives
                // it from the hex text.
                jo.put("color", c.color);
            } catch (JSONException e) {
                // On failure the error is logged and the object is returned with whatever keys
                // were put before it.
                e.printStackTrace();
            }
            return jo;
        }

        /** A bare colour value written the same way. */
        public static JSONObject toJson(int color) {
            TextColor c = new TextColor();
            c.color = color;
            // The hex text comes from the low 24 bits, zero-padded, so 0x8000ff00 gives "00ff00".
            // The alpha survives only in the color field.
            c.colorHex = String.format("%06x", color & 0xffffff);
            return toJson(c);
        }
    }

    /** A font: its ids and name, where it downloads from, and its file once downloaded. */
    public static class TextFont implements Serializable {
        public String id;
        public String fontId;
        public String name;
        public String url;
        public String localFile;
        /**
         * transient keeps the File out of Java serialization; getFontFile rebuilds it from
         * localFile afterwards.
         */
        public transient File fontFile;

        /** The font file lives in dir, named after its id. */
        public void setFontDir(File dir) {
            // A null dir leaves fontFile and localFile unchanged.
            if (dir != null) {
                // The file is named after fontId, or after id when fontId is empty: id "7" with
                // fontId null gives "7.ttf" in dir.
                fontFile = new File(dir, (TextUtils.isEmpty(fontId) ? id : fontId) + ".ttf");
                localFile = fontFile.getAbsolutePath();
            }
        }

        public File getFontFile() {
            // Rebuilds the File lazily after deserialization or after parse, where only the
            // localFile path is known.
            if (fontFile == null && !TextUtils.isEmpty(localFile)) {
                fontFile = new File(localFile);
            }
            return fontFile;
        }

        public String getFontPath() {
            File file = getFontFile();
            // Null when neither setFontDir nor a stored local_file has given the font a file.
            return file == null ? null : file.getAbsolutePath();
        }

        /** The system font: no file to download. */
        public boolean isDefaultFont() {
            // A font with either a url or a local file counts as non-default, even before any
            // download.
            return TextUtils.isEmpty(url) && TextUtils.isEmpty(localFile);
        }

        public static TextFont parse(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            TextFont f = new TextFont();
            f.id = opt(jo, "id");
            // font_id falls back to id only when the key is absent. A present JSON null gives
            // null, and setFontDir then still names the file after id.
            f.fontId = jo.has("font_id") ? opt(jo, "font_id") : f.id;
            f.name = opt(jo, "name");
            f.url = opt(jo, "url");
            // Reads back the path that toJson writes from getFontPath, so getFontFile can find the
            // file again after a reload.
            f.localFile = opt(jo, "local_file");
            return f;
        }

        public static TextFont fromJson(JSONObject jo) {
            return parse(jo);
        }

        public static JSONObject toJson(TextFont f) {
            JSONObject jo = new JSONObject();
            if (f == null) {
                return jo;
            }
            try {
                jo.put("id", f.id);
                jo.put("font_id", f.fontId);
                jo.put("name", f.name);
                jo.put("url", f.url);
                // Writes the resolved path, which comes from fontFile when one exists and
                // otherwise from localFile.
                jo.put("local_file", f.getFontPath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }
    }

    /** A text style: fill colours or gradient, shadows, strokes and a nine-patch background. */
    public static class TextStyle implements Serializable {
        public String id;
        public String styleId;
        public String name;
        public int styleType;
        /** "0" none, "1" horizontal, "2" vertical. */
        public String gradientType = "0";
        public String background;
        public List<ColorStop> colorStops = new ArrayList<>();
        public List<ShadowData> shadows = new ArrayList<>();
        public List<StrokeData> strokes = new ArrayList<>();
        public SegmentMedia segmentMedia;

        public static TextStyle fromJson(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            TextStyle s = new TextStyle();
            s.id = opt(jo, "id");
            // Like fonts, style_id falls back to id only when the key is absent.
            s.styleId = jo.has("style_id") ? opt(jo, "style_id") : s.id;
            s.name = opt(jo, "name");
            s.styleType = jo.optInt("style_type");
            // An absent gradient_type keeps "0", so a style without one has no gradient.
            s.gradientType = jo.optString("gradient_type", "0");
            s.background = opt(jo, "background");
            JSONArray stops = jo.optJSONArray("color_stops");
            // Stops keep their array order. Non-object entries are skipped, and a stop without
            // color or offset keeps null for that field.
            for (int i = 0; stops != null && i < stops.length(); i++) {
                JSONObject o = stops.optJSONObject(i);
                if (o != null) {
                    ColorStop stop = new ColorStop();
                    stop.color = opt(o, "color");
                    // An absent alpha means fully opaque, "1".
                    stop.alpha = o.optString("alpha", "1");
                    stop.offset = opt(o, "offset");
                    s.colorStops.add(stop);
                }
            }
            JSONArray shadows = jo.optJSONArray("shadows");
            for (int i = 0; shadows != null && i < shadows.length(); i++) {
                JSONObject o = shadows.optJSONObject(i);
                if (o != null) {
                    ShadowData shadow = new ShadowData();
                    shadow.color = opt(o, "color");
                    shadow.alpha = o.optString("alpha", "1");
                    // Absent radius and offsets default to "0", and an absent alpha defaults to
                    // "1", as for stops.
                    shadow.radius = o.optString("radius", "0");
                    shadow.dx = o.optString("dx", "0");
                    shadow.dy = o.optString("dy", "0");
                    s.shadows.add(shadow);
                }
            }
            JSONArray strokes = jo.optJSONArray("strokes");
            for (int i = 0; strokes != null && i < strokes.length(); i++) {
                JSONObject o = strokes.optJSONObject(i);
                if (o != null) {
                    StrokeData stroke = new StrokeData();
                    stroke.color = opt(o, "color");
                    stroke.alpha = o.optString("alpha", "1");
                    stroke.width = o.optString("width", "0");
                    s.strokes.add(stroke);
                }
            }
            // Null when segment_media is missing or not an object; toJson writes the key only when
            // this is set.
            s.segmentMedia = SegmentMedia.fromJson(jo.optJSONObject("segment_media"));
            return s;
        }

        public static TextStyle fromJson(String json) {
            // Null or empty text gives null, and malformed text also gives null, so callers never
            // see a JSONException from here.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return fromJson(new JSONObject(json));
            } catch (JSONException e) {
                return null;
            }
        }

        public static JSONObject toJson(TextStyle s) {
            JSONObject jo = new JSONObject();
            // A null style gives an empty object, as the other toJson methods do.
            if (s == null) {
                return jo;
            }
            try {
                jo.put("id", s.id);
                jo.put("style_id", s.styleId);
                jo.put("name", s.name);
                jo.put("style_type", s.styleType);
                jo.put("gradient_type", s.gradientType);
                jo.put("background", s.background);
                JSONArray stops = new JSONArray();
                for (ColorStop stop : s.colorStops) {
                    // put returns the same object, so each stop is built in one chained
                    // expression. A null field is left out by put and reads back through fromJson
                    // as null, or as "1" for alpha.
                    stops.put(new JSONObject().put("color", stop.color).put("alpha", stop.alpha).put("offset", stop.offset));
                }
                jo.put("color_stops", stops);
                JSONArray shadows = new JSONArray();
                for (ShadowData shadow : s.shadows) {
                    shadows.put(new JSONObject().put("color", shadow.color).put("alpha", shadow.alpha)
                            .put("radius", shadow.radius).put("dx", shadow.dx).put("dy", shadow.dy));
                }
                jo.put("shadows", shadows);
                JSONArray strokes = new JSONArray();
                for (StrokeData stroke : s.strokes) {
                    strokes.put(new JSONObject().put("color", stroke.color).put("alpha", stroke.alpha).put("width", stroke.width));
                }
                jo.put("strokes", strokes);
                // Written only when present, matching fromJson's null for a missing key.
                if (s.segmentMedia != null) {
                    jo.put("segment_media", SegmentMedia.toJson(s.segmentMedia));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }
    }

    /** One colour of a gradient fill: hex colour without '#', alpha "0".."1". */
    public static class ColorStop implements Serializable {
        public String color;
        public String alpha;
        public String offset;
    }

    /** A text shadow; sizes in dp as text. */
    public static class ShadowData implements Serializable {
        public String color;
        public String alpha;
        public String radius;
        public String dx;
        public String dy;
    }

    /** A text outline; width in dp as text. */
    public static class StrokeData implements Serializable {
        public String color;
        public String alpha;
        public String width;
    }

    /** A nine-patch background image: its stretch stripes and padding, kept in localDir. */
    public static class SegmentMedia implements Serializable {
        public String url;
        public String fileName;
        public String localDir;
        /**
         * Each Div holds one [start, stop] pair from x_divs or y_divs; fromJson replaces these
         * initial empty lists.
         */
        public ArrayList<Div> xDivs = new ArrayList<>();
        public ArrayList<Div> yDivs = new ArrayList<>();
        /**
         * The padding values default to 0 when the server leaves them out.
         */
        public int left;
        public int top;
        public int right;
        public int bottom;

        public File getFile() {
            // Without localDir there is no file at all, whatever fileName holds.
            if (TextUtils.isEmpty(localDir)) {
                return null;
            }
            // With no fileName, localDir itself is taken as the image file.
            return TextUtils.isEmpty(fileName) ? new File(localDir) : new File(localDir, fileName);
        }

        public boolean hasFile() {
            File file = getFile();
            // isFile is false for a directory or a missing path, so this is true only once the
            // image exists as a regular file.
            return file != null && file.isFile();
        }

        static SegmentMedia fromJson(JSONObject jo) {
            if (jo == null) {
                return null;
            }
            SegmentMedia m = new SegmentMedia();
            m.url = opt(jo, "url");
            m.fileName = opt(jo, "file_name");
            m.localDir = opt(jo, "local_dir");
            m.left = jo.optInt("left");
            m.top = jo.optInt("top");
            m.right = jo.optInt("right");
            m.bottom = jo.optInt("bottom");
            // divs always returns a list, so xDivs and yDivs are never null after fromJson.
            m.xDivs = divs(jo.optJSONArray("x_divs"));
            m.yDivs = divs(jo.optJSONArray("y_divs"));
            return m;
        }

        private static ArrayList<Div> divs(JSONArray array) {
            ArrayList<Div> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONArray pair = array.optJSONArray(i);
                // Entries that are not arrays, or have fewer than two elements, are skipped; extra
                // elements are ignored and non-numbers read as 0. For example, [[3,10],[5]] gives
                // the single Div(3,10).
                if (pair != null && pair.length() >= 2) {
                    list.add(new Div(pair.optInt(0), pair.optInt(1)));
                }
            }
            return list;
        }

        /**
         * m must not be null; TextStyle.toJson checks it before calling, and it also catches the
         * exception thrown here.
         */
        static JSONObject toJson(SegmentMedia m) throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("url", m.url);
            jo.put("file_name", m.fileName);
            jo.put("local_dir", m.localDir);
            jo.put("left", m.left);
            jo.put("top", m.top);
            jo.put("right", m.right);
            jo.put("bottom", m.bottom);
            JSONArray x = new JSONArray();
            for (Div d : m.xDivs) {
                // Each Div is written as a two-element array, the form divs reads back.
                x.put(new JSONArray().put(d.start).put(d.stop));
            }
            JSONArray y = new JSONArray();
            for (Div d : m.yDivs) {
                y.put(new JSONArray().put(d.start).put(d.stop));
            }
            jo.put("x_divs", x);
            jo.put("y_divs", y);
            return jo;
        }
    }
}
