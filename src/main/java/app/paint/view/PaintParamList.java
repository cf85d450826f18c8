/*
 * Converts a list of PaintParam strokes to and from one text string. serialize writes, for each
 * entry, a numeric type code, the stroke width, the x and y point counts, all x values, all y
 * values, then type-specific values. Each value is followed by ';' and each entry by '&'. parse
 * splits on the same separators and rebuilds each param with a Path through its points. Null
 * entries are written as the word null, so list positions survive a round trip.
 */
package app.paint.view;

import android.graphics.Path;
import android.util.Log;

import app.paint.view.mosaic.MosaicType;
import app.paint.view.param.BlurParam;
import app.paint.view.param.ColorParam;
import app.paint.view.param.DashParam;
import app.paint.view.param.EraseParam;
import app.paint.view.param.MosaicParam;
import app.paint.view.param.PaintParam;

import java.util.ArrayList;
import java.util.List;

public class PaintParamList {
    public List<PaintParam> params;

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not affect
     * this one.
     */
    public PaintParamList(List<PaintParam> params) {
        this.params = new ArrayList<>(params);
    }

    // Entries are separated by "&"; each entry is
    // "type;strokeWidth;countX;countY;x...;y...;extra..." or "null".
    public static PaintParamList parse(String strParams) {
        PaintParam param;
        List<PaintParam> params = new ArrayList<>();
        // Empty pieces are skipped; String.split already drops the trailing empty piece left by
        // the final '&'.
        for (String strParam : strParams.split("&")) {
            if (!strParam.isEmpty()) {
                param = null;
                if (!strParam.equals("null")) {
                    String[] items = strParam.split(";");
                    // Any failure, such as a bad number, too few fields or an unknown enum name,
                    // is logged. Param then stays null and a null is still added, keeping later
                    // entries at their positions.
                    try {
                        float strokeWidth = Float.parseFloat(items[1]);
                        int pointsCountX = Integer.parseInt(items[2]);
                        int pointsCountY = Integer.parseInt(items[3]);
                        ArrayList<Float> pointsX = new ArrayList<>();
                        ArrayList<Float> pointsY = new ArrayList<>();
                        // x values start at index 4 and y values follow them. For
                        // "0;20.0;2;2;1.0;3.0;2.0;4.0;-1;", x is items 4-5 (1.0, 3.0), y is items
                        // 6-7 (2.0, 4.0), and the color is item 8, which is 4+2+2.
                        for (int i = 0; i < pointsCountX; ++i) {
                            pointsX.add(Float.parseFloat(items[4 + i]));
                        }
                        for (int i = 0; i < pointsCountY; ++i) {
                            pointsY.add(Float.parseFloat(items[4 + pointsCountX + i]));
                        }
                        Path path = new Path();
                        // A path is built only when the counts match and are non-zero; otherwise
                        // the param gets an empty Path. Continuing the example, it moves to (1,2)
                        // and draws a line to (3,4).
                        if (pointsX.size() > 0 && pointsX.size() == pointsY.size()) {
                            path.moveTo(pointsX.get(0), pointsY.get(0));
                            for (int i = 1; i < pointsCountX; ++i) {
                                path.lineTo(pointsX.get(i), pointsY.get(i));
                            }
                        }
                        // Type codes are 0 color, 1 erase, 2 mosaic, 3 blur and 4 dash. Any other
                        // code leaves param null.
                        if (items[0].equals("0")) {
                            int color = Integer.parseInt(items[4 + pointsCountX + pointsCountY]);
                            param = new ColorParam(strokeWidth, path, pointsX, pointsY, color);
                        } else if (items[0].equals("1")) {
                            param = new EraseParam(strokeWidth, path, pointsX, pointsY);
                        } else if (items[0].equals("2")) {
                            MosaicType mosaicType = MosaicType.valueOf(items[4 + pointsCountX + pointsCountY]);
                            param = new MosaicParam(strokeWidth, path, pointsX, pointsY, mosaicType);
                        } else if (items[0].equals("3")) {
                            int color = Integer.parseInt(items[4 + pointsCountX + pointsCountY]);
                            float blurStrength = Float.parseFloat(items[5 + pointsCountX + pointsCountY]);
                            param = new BlurParam(strokeWidth, path, pointsX, pointsY, color, blurStrength);
                        } else if (items[0].equals("4")) {
                            int color = Integer.parseInt(items[4 + pointsCountX + pointsCountY]);
                            float dashSize = Float.parseFloat(items[5 + pointsCountX + pointsCountY]);
                            float dashDistance = Float.parseFloat(items[6 + pointsCountX + pointsCountY]);
                            param = new DashParam(strokeWidth, path, pointsX, pointsY, color, dashSize, dashDistance);
                        }
                    } catch (Exception e) {
                        Log.d("PaintParam", "error message " + e.getMessage());
                    }
                }
                params.add(param);
            }
        }
        return new PaintParamList(params);
    }

    /**
     * Writes the fields shared by every type, in the order parse expects after the type code.
     */
    public final void appendParams(StringBuilder stringBuilder, PaintParam param) {
        appendValue(stringBuilder, param.strokeWidth);
        appendValue(stringBuilder, param.pointsX.size());
        appendValue(stringBuilder, param.pointsY.size());
        for (float x : param.pointsX) appendValue(stringBuilder, x);
        for (float y: param.pointsY) appendValue(stringBuilder, y);
    }

    /**
     * Floats are written with Float.toString, which Float.parseFloat reads back exactly.
     */
    public final void appendValue(StringBuilder stringBuilder, Object value) {
        stringBuilder.append(value);
        stringBuilder.append(";");
    }

    public String serialize() {
        StringBuilder serializedParams = new StringBuilder();
        for (PaintParam param: params) {
            String serializedParam;
            if (param == null) {
                serializedParam = "null";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                if (param instanceof ColorParam) {
                    ColorParam color_param = (ColorParam)param;
                    stringBuilder.append("0");
                    stringBuilder.append(";");
                    appendParams(stringBuilder, param);
                    // Extra values come after the coordinates, so parse finds them at index 4 plus
                    // both counts.
                    appendValue(stringBuilder, color_param.color);
                }
                if (param instanceof EraseParam) {
                    stringBuilder.append("1");
                    stringBuilder.append(";");
                    appendParams(stringBuilder, param);
                }
                if (param instanceof MosaicParam) {
                    MosaicParam mosaic_param = (MosaicParam)param;
                    stringBuilder.append("2");
                    stringBuilder.append(";");
                    appendParams(stringBuilder, param);
                    // The enum name is written so that MosaicType.valueOf can restore it.
                    appendValue(stringBuilder, mosaic_param.mosaicType.name());
                }
                if (param instanceof BlurParam) {
                    BlurParam blur_param = (BlurParam)param;
                    stringBuilder.append("3");
                    stringBuilder.append(";");
                    appendParams(stringBuilder, param);
                    appendValue(stringBuilder, blur_param.color);
                    appendValue(stringBuilder, blur_param.blurStrength);
                }
                if (param instanceof DashParam) {
                    DashParam dash_param = (DashParam)param;
                    stringBuilder.append("4");
                    stringBuilder.append(";");
                    appendParams(stringBuilder, param);
                    appendValue(stringBuilder, dash_param.color);
                    appendValue(stringBuilder, dash_param.dashSize);
                    appendValue(stringBuilder, dash_param.dashDistance);
                }
                serializedParam = stringBuilder.toString();
            }
            serializedParams.append(serializedParam);
            // Every entry, the last included, ends with '&'.
            serializedParams.append("&");
        }
        return serializedParams.toString();
    }
}
