/*
 * Lays out and paints a text sticker in layers: a background shape with an optional bitmap and
 * outline, an optional shadow pass, then the text fill with an optional bitmap texture and an
 * outline. When curveAngle is zero, LinearLayout2 splits the text into lines, bisects a font size
 * that fits the bounds and stores a baseline position for each character. Otherwise ArcLayout
 * places the characters along a circle. updateLayout or updateForChange must run before drawing,
 * because drawText reads the chars and position arrays they build. measureText overwrites the
 * shared textBounds rect, so code that reads textBounds depends on which measuring call ran last.
 */
package sticker.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

import com.garterix.sticker.StickerText;
import com.garterix.sticker.impl.StickerItemImplDrawer;

public class TextStickerDrawer extends StickerItemImplDrawer {
    /**
     * Shared by every instance. With SRC_IN, a bitmap drawn into a saved layer keeps only the
     * pixels where the layer already has content, which clips it to the shape or glyphs drawn
     * before it.
     */
    public static final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public TextSticker item;
    /**
     * Carries font, size, colour and opacity from applyTextStyle. It is restyled in place for the
     * colour list, the shadow layer, the stroke pass and the SRC_IN texture, and each change is
     * undone after its pass.
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only for underlines. It takes the current glyph colour before each segment is drawn.
     */
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rect that measureText and getSpaceWidth refill on every call. Layout code reads its
     * left, top and bottom right after the call that filled it.
     */
    public Rect textBounds = new Rect();
    /**
     * Scratch rect reused for the layer, shape and bitmap rectangles in drawContent.
     */
    public RectF layerRect = new RectF();

    public TextStickerDrawer(TextSticker item) {
        super(item);
        this.item = item;
    }

    /**
     * Left empty so the base class paints no background. The text background is drawn inside
     * drawContent(Canvas) instead, under the sticker's own rotation and scale.
     */
    @Override
    public void drawBackground(Canvas canvas) {
    }

    @Override
    public void drawWithMatrix(RectF rect, Canvas canvas) {
        super.drawWithMatrix(rect, canvas);
    }

    @Override
    public void drawContent(RectF rect, Canvas canvas) {
        // Renders into the given rect through a throwaway copy built from the exported state JSON.
        // The copy, not this.item, absorbs the new bounds, unit scale, zero rotation and relayout.
        // Setting moving = true makes the copy draw even when hidden and stops the arc pass from
        // writing its bounds back.
        TextSticker item = new TextSticker(this.item.context);
        item.moving = true;
        item.autoLayout = false;
        item.importStateJson(this.item.exportStateJson());
        item.attachToView(stickerView);
        item.bounds = rect;
        item.scale = 1.0f;
        item.rotation = 0;
        item.layout.updateLayout();
        if(this.item.getViewDrawingRect() == null) return;
        // The copy's layout takes this drawer's inherited matrix values, so it maps onto the
        // canvas the same way this drawer does.
        item.layout.matrixLeft = matrixLeft;
        item.layout.matrixTop = matrixTop;
        item.layout.matrixScaleX = matrixScaleX;
        item.layout.matrixScaleY = matrixScaleY;
        item.layout.drawContent(canvas);
    }

    public void drawContent(Canvas canvas) {

        // A hidden sticker is still drawn while it is being moved.
        if(!item.visible && !item.moving) return ;
        if(item.getViewDrawingRect() == null) return ;
        float centerX;
        float centerY;

        // Switching between straight and curved text swaps the anchor bounds. Entering curve mode
        // snapshots a copy of the current bounds into cachedBounds. Returning to straight text
        // restores those bounds, relays the lines out against them and clears the cache and the
        // arc bounds.
        if (item.textProps.curveAngle == 0) {
            if (linearLayout.cachedBounds != null) {
                item.bounds = linearLayout.cachedBounds;
                linearLayout.relayout();
                linearLayout.cachedBounds = null;
            }
            arcLayout.textBounds = null;
        } else if(linearLayout.cachedBounds == null) {
            linearLayout.cachedBounds = new RectF(item.bounds);
        }

        // Rotation and scale pivot on the centre of the bounds. The shadow and background passes
        // recompute the same centre, and the main text pass reuses these values.
        centerX = sticker.bounds.left + sticker.getBoundsWidth() / 2 ;
        centerY = sticker.bounds.top + sticker.getBoundsHeight()  / 2 ;
        /**
         * Draw text background first
         */
        boolean backgroundFlag = (item.backgroundStyle.shape != 0) || (item.backgroundStyle.color != 0xFFFFFFFF) || ((item.backgroundStyle.spread != 0) && (item.backgroundStyle.radius != 0));
        // The background pass runs if there is a shape colour, if the colour is anything other
        // than opaque white, or if an outline colour and a non-zero radius are both set.
        if (backgroundFlag) {

            textPaint.setXfermode(null);

            centerX = sticker.bounds.left + sticker.getBoundsWidth() / 2;
            centerY = sticker.bounds.top + sticker.getBoundsHeight() / 2;

            canvas.save();
            canvas.rotate(sticker.rotation, centerX, centerY);
            canvas.scale(sticker.scale, sticker.scale, centerX, centerY);

            // The background radius in pixels serves several purposes: it is the outline width,
            // the inset for the shape and the bitmap, and the outward growth of the offscreen
            // layer, so the outline is not clipped.
            float radius = item.backgroundStyle.getRadiusPx(item.context);
            layerRect.left = sticker.bounds.left - radius;
            layerRect.right = sticker.bounds.right + radius;
            layerRect.top = sticker.bounds.top - radius;
            layerRect.bottom = sticker.bounds.bottom + radius;

            int sl = -1;
            // An offscreen layer is needed only when a background bitmap will be composited with
            // SRC_IN. sl stays -1 otherwise, so nothing extra is restored. From Lollipop the
            // overload without save flags is used; older levels need ALL_SAVE_FLAG.
            if (item.backgroundStyle.getBitmap(item.context) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sl = canvas.saveLayer(layerRect.left, layerRect.top, layerRect.right, layerRect.bottom, null);
                } else {
                    sl = canvas.saveLayer(layerRect.left, layerRect.top, layerRect.right, layerRect.bottom, null, Canvas.ALL_SAVE_FLAG);
                }
            }


            if (item.backgroundStyle.shape != 0) {

                // Draw background shape
                layerRect.left = sticker.bounds.left + radius / 2;
                // The shape is inset by half the radius on every side, so the outline stroke drawn
                // later on the same rect reaches exactly back to the bounds edge.
                layerRect.right = sticker.bounds.right - radius / 2;
                layerRect.top = sticker.bounds.top + radius / 2;
                layerRect.bottom = sticker.bounds.bottom - radius / 2;

                shapePaint.setColor(item.backgroundStyle.shape);
                shapePaint.setAlpha(item.backgroundStyle.alpha);
                // Both corner radii come from getBackgroundCornerRadius. setAlpha runs after
                // setColor, so the background alpha replaces the shape colour's own alpha.
                canvas.drawRoundRect(layerRect, item.getBackgroundCornerRadius(), item.getBackgroundCornerRadius(), shapePaint);
            } else {
                // Draw background shape
                layerRect.left = sticker.bounds.left + radius / 2;
                layerRect.right = sticker.bounds.right - radius / 2;
                layerRect.top = sticker.bounds.top + radius / 2;
                layerRect.bottom = sticker.bounds.bottom - radius / 2;
                // The shape colour is 0 here, so after setAlpha the paint is black at the
                // background alpha. This rect only marks the area that the SRC_IN bitmap keeps.
                if (item.backgroundStyle.getBitmap(item.context) != null) {
                    shapePaint.setColor(item.backgroundStyle.shape);
                    shapePaint.setAlpha(item.backgroundStyle.alpha);
                    canvas.drawRoundRect(layerRect, item.getBackgroundCornerRadius(), item.getBackgroundCornerRadius(), shapePaint);
                }
            }

            // The bitmap fills the bounds inset by the full radius, which keeps it inside the
            // outline band.
            layerRect.left = sticker.bounds.left + radius;
            layerRect.right = sticker.bounds.right - radius;
            layerRect.top = sticker.bounds.top + radius;
            layerRect.bottom = sticker.bounds.bottom - radius;

            if (item.backgroundStyle.getBitmap(item.context) != null) {
                shapePaint.setXfermode(srcInMode);
                canvas.drawBitmap(item.backgroundStyle.getBitmap(item.context), null, layerRect, shapePaint);
                shapePaint.setXfermode(null);
            }

            // Draw stroke for background
            if ((item.backgroundStyle.spread != 0) && (item.backgroundStyle.getRadiusPx(item.context) > 0)) {
                layerRect.left = sticker.bounds.left + radius / 2;
                layerRect.right = sticker.bounds.right - radius / 2;
                layerRect.top = sticker.bounds.top + radius / 2;
                layerRect.bottom = sticker.bounds.bottom - radius / 2;
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth(radius);
                shapePaint.setColor(item.backgroundStyle.spread);
                shapePaint.setAlpha(item.backgroundStyle.alpha);
                canvas.drawRoundRect(layerRect, item.getBackgroundCornerRadius(), item.getBackgroundCornerRadius(), shapePaint);
                // Resets the style so the next shape fill is not drawn as an outline.
                shapePaint.setStyle(Paint.Style.FILL);
            }

            // Composites the bitmap layer first. The plain restore below then undoes the rotate
            // and scale from the earlier save.
            if (sl != -1) {
                canvas.restoreToCount(sl);
            }
            canvas.restore();
        }

        /**
         * Draw text shadow
         */
        boolean shadowFlag = (item.shadow.shadowColor != Color.TRANSPARENT);
        // The shadow comes from a full text pass with a shadow layer on textPaint. Its radius and
        // offsets are converted from dp. The layer is cleared afterwards so the main pass draws
        // without a shadow.
        if (shadowFlag) {

            centerX = sticker.bounds.left + sticker.getBoundsWidth() / 2;
            centerY = sticker.bounds.top + sticker.getBoundsHeight() / 2;

            canvas.save();
            canvas.rotate(sticker.rotation, centerX, centerY);
            canvas.scale(sticker.scale, sticker.scale, centerX, centerY);

            // When flippedVertically is set, the canvas is mirrored on the x axis about the
            // centre, after rotation and scale, so the glyphs are reversed left to right.
            if (sticker.flippedVertically) {
                canvas.scale(-1, 1, centerX , centerY );
            }

            textPaint.setShadowLayer(BitmapUtils.dpToPx(item.shadow.shadowRadius, item.context), BitmapUtils.dpToPx(item.shadow.shadowDx, item.context),BitmapUtils.dpToPx(item.shadow.shadowDy, item.context), item.shadow.shadowColor);
            drawText(canvas, true);
            textPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

            canvas.restore();
        }

        /**
         * Draw main text
         */
        canvas.save();
        canvas.rotate(sticker.rotation, centerX, centerY);
        canvas.scale(sticker.scale, sticker.scale, centerX, centerY);

        // The layer for the text texture is grown by the background radius, the same way as the
        // background layer.
        float textPadding = item.backgroundStyle.getRadiusPx(item.context);
        layerRect.left = sticker.bounds.left - textPadding;
        layerRect.right = sticker.bounds.right + textPadding;
        layerRect.top = sticker.bounds.top - textPadding;
        layerRect.bottom = sticker.bounds.bottom + textPadding;

        int sl = -1;
        // A layer is opened only when a text bitmap exists. The inner test is then always true.
        if(item.textProps.getBitmap(item.context ) != null) {
            if(item.backgroundStyle.getBitmap(item.context) != null || item.textProps.getBitmap(item.context) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sl = canvas.saveLayer(layerRect.left, layerRect.top, layerRect.right, layerRect.bottom, null);
                } else {
                    sl = canvas.saveLayer(layerRect.left, layerRect.top, layerRect.right, layerRect.bottom, null, Canvas.ALL_SAVE_FLAG);
                }
            }
        }

        if (sticker.flippedVertically) {
            canvas.scale(-1, 1, centerX , centerY );
        }

        drawText(canvas, true);

        // Drawn after the glyphs into the layer with SRC_IN, the bitmap shows only inside the
        // glyph shapes. It fills item.bounds.
        if(item.textProps.getBitmap(item.context) != null) {
            textPaint.setXfermode(srcInMode);
            canvas.drawBitmap(item.textProps.getBitmap(item.context), null, item.bounds, textPaint);
            textPaint.setXfermode(null);
        }

        // textProps.curve acts as the outline width factor here: width = text size × curve.
        // Example: size 60 and curve 0.05 give a 3 px outline. Passing false to drawText keeps the
        // stroke colour, because the colour list is skipped.
        boolean strokeFlag = (item.textProps.curve != 0 && item.textProps.strokeColor != 0 );
        if(strokeFlag) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(textPaint.getTextSize() * item.textProps.curve);
            textPaint.setColor(item.textProps.strokeColor);

            drawText(canvas, false);

            textPaint.setStyle(Paint.Style.FILL);
        }

        if (sl != -1) {
            canvas.restoreToCount(sl);
        }
        canvas.restore();
    }

    /**
     * Holds the same layout fields as LinearLayout2 plus a bounds rect. No method shown here reads
     * or writes it.
     */
    public static class LayoutCache {
        public RectF bounds = null;
        public String text; // Source text
        public String[] chars;
        public float[] charPositions;
        public TextLine[] lines; // Lines after split by "\n", " "
    }

    public static class TextLine {
        /**
         * The line is trimmed, so every word boundary inside it is a space that has a character on
         * both sides. A blank line gives one empty word, so words is never empty.
         */
        public TextLine(String s) {
            text = s.trim();
            words = text.split(" ");
        }

        public String text = ""; // Text of line
        public String[] words; // Words in line separated by " "
        public boolean explicitBreak = false; // If true, the line comes from a "\n" split. Otherwise, it was broken by width.

        /**
         * Never fails, because split always returns at least one element.
         */
        public String getLastWord() {
            return words[words.length-1];
        }

        /**
         * Needs at least one space in text. lastIndexOf returns -1 without one, and substring(0,
         * -1) throws. Callers only reach this when words.length > 1.
         */
        public void removeLastWord() {
            text = text.substring(0, text.lastIndexOf(" ")).trim();
            words = text.split(" ");
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Inner class that reads the enclosing drawer's item, textPaint and textBounds. The lines
     * array it keeps is edited in place by fitTextSize, so wraps persist between relayouts until
     * the source text changes.
     */
    public class LinearLayout2 {
        public String text; // Source text

        public String[] chars; // Array of characters
        public float[] charPositions; // X, Y positions of each character

        public TextLine[] lines; // Lines after split by "\n", " "

        /**
         * Set while the sticker is curved. While it is non-null, getBounds returns it instead of
         * item.bounds.
         */
        public RectF cachedBounds = null; // Anchor bounds kept while the text is curved

        /**
         * Rebuild the layout. "cachedBounds" defines the old anchor.
         */
        public void relayout() {

            // Runs before the bounds check, so chars is rebuilt even when there are no bounds to
            // lay out against.
            splitLines();

            if (getBounds() == null) return;

            // Apply text style (font, bold, italic...)
            applyTextStyle();

            // maxTextWidth is the upper end of the font-size search, not a width.
            if (item.autoLayout) {
                fitTextSize(0.0f, item.maxTextWidth);
            }

            // Runs again because fitTextSize may have moved words between lines, which changes the
            // line texts.
            splitChars(); // Phân tích text thành chars

            // Must run last, because the character positions depend on the fitted font size and
            // the final line split.
            layoutLines();
        }

        /**
         * Get sticker text bounds. In case cachedBounds is not null, use this to define the old anchor.
         * Otherwise, use sticker's bounds (normal case)
         */
        public RectF getBounds() {

            if (cachedBounds != null) {
                return cachedBounds;
            }
            return item.bounds;
        }

        /**
         * Split user text to lines
         */
        public final void splitLines() {

            // Lines are rebuilt only when the source text changes. Otherwise any width wraps that
            // fitTextSize made earlier are kept.
            if (text == null || !text.equals(item.textProps.text)) {
                text = item.textProps.text;

                // Split text by "\n", " "
                String[] sources = text.split("\n");
                // Java's split drops trailing empty pieces, so text made only of line breaks
                // yields zero pieces and lines keeps its previous value.
                if (sources.length != 0) {
                    lines = new TextLine[sources.length];

                    for (int i = 0; i < lines.length; i++) {
                        // Every line that comes from a "\n" is marked as an explicit break, so
                        // fitTextSize will never pull words across it.
                        TextLine line = new TextLine(sources[i].trim());
                        line.explicitBreak = true;

                        lines[i] = line;
                    }
                }
            }

            splitChars();
        }

        /**
         * Fit text size to bounds
         */
        public final void fitTextSize(float minSize, float maxSize) {

            // These use item.bounds even when getBounds would return cachedBounds.
            float availWidth = getAvailableWidth();
            float availHeight = getAvailableHeight();

            if (availWidth <= 0 || availHeight <= 0) return;

            // Bisection stops once the range is narrower than 0.001. fontSize then keeps the last
            // middle value tried.
            if (maxSize - minSize < 0.001f) {
                return;
            }

            // Example: range 0 to 200 tries 100. Overflow narrows it to 0–100 and tries 50. Slack
            // narrows it to 50–100 and tries 75.
            float middleSize = (minSize + maxSize) / 2;
            item.textProps.fontSize = middleSize;

            applyTextStyle();

            // Block height is the first line's ascent, plus ascent and lineSpacing for each later
            // line, plus the descent of the last line. The descent is read from textBounds, which
            // still holds the last line's measurement.
            float textHeight = 0; // Calculate the total height of text
            float maxWidth = 0;
            int maxIndex = -1; // Determine the longest line
            for (int i = 0; i < lines.length; i++) {
                int[] size = measureText(lines[i].text);
                if (i == 0) {
                    textHeight += size[1];
                } else {
                    textHeight += size[1] + item.lineSpacing;
                }
                if (i == lines.length - 1) {
                    textHeight += Math.abs(textBounds.bottom);
                }

                if (size[0] > maxWidth) {
                    maxWidth = size[0];
                    maxIndex = i;
                }
            }

            // If the longest line is greater than available width, try to split it.
            // Otherwise, if the total height is greater than the available height, try to wrap more words from other lines.
            if (maxIndex != -1) {
                // Only the widest line is considered for wrapping. A single-word line is never
                // split, so its overflow is resolved only by shrinking the size.
                if (maxWidth > availWidth) {

                    TextLine line = lines[maxIndex];
                    if (line.words.length > 1) {
                        // size[1] is the last word's ascent. It becomes the height of the new line
                        // if the word is pushed onto a line of its own.
                        int[] size = measureText(line.getLastWord()); // Measure the last word

                        // The first choice is to prepend the word to the following line, but only
                        // if that line came from a width wrap and the combined text fits. This
                        // adds no line.
                        if (lines.length > 1) {
                            // Try to wrap last word to next line
                            if (maxIndex < lines.length - 1 && !lines[maxIndex + 1].explicitBreak) {
                                String temp = lines[maxIndex].getLastWord() + " " + lines[maxIndex + 1].text;
                                int[] tempSize = measureText(temp);
                                if (tempSize[0] <= availWidth) {
                                    lines[maxIndex].removeLastWord();
                                    boolean explicitBreakTemp = lines[maxIndex + 1].explicitBreak;
                                    lines[maxIndex + 1] = new TextLine(temp);
                                    lines[maxIndex + 1].explicitBreak = explicitBreakTemp;
                                    // Recursing with the unchanged range measures the new split
                                    // again at the same middle size.
                                    fitTextSize(minSize, maxSize);
                                    return;
                                }
                            }
                        }

                        // Otherwise a new line holding only the word is inserted after the widest
                        // line, if the extra ascent and lineSpacing still fit in the available
                        // height.
                        if (item.lineSpacing + size[1] + textHeight <= availHeight) {

                            TextLine[] array = new TextLine[lines.length + 1]; // move last word of maxIndex to maxIndex+1
                            for (int i = 0; i < maxIndex; i++) {
                                array[i] = lines[i];
                            }
                            // The widest line is copied before the word is removed from it. The
                            // original lines[maxIndex] must still hold the word for getLastWord
                            // two lines below.
                            array[maxIndex] = new TextLine(lines[maxIndex].text);
                            array[maxIndex].explicitBreak = lines[maxIndex].explicitBreak;
                            array[maxIndex].removeLastWord();
                            // The new line is left with explicitBreak false, so a later height fix
                            // may pull its word back up.
                            array[maxIndex + 1] = new TextLine(lines[maxIndex].getLastWord());
                            for (int i = maxIndex + 1; i < lines.length; i++) {
                                array[i + 1] = lines[i];
                            }
                            lines = array;

                            fitTextSize(minSize, maxSize);

                            return;
                        }

                    }
                } else if (textHeight > availHeight) {

                    // Pulls words upward to reduce height. Each pair is tested in turn, and the
                    // first move that fits is applied before recursing at the same size.
                    for (int i = 0; i < lines.length-1; i++) {
                        TextLine currentLine = lines[i];
                        TextLine currentLine_2 = lines[i + 1];
                        // Words cannot cross a user "\n": the next line is skipped when it came
                        // from one.
                        if (currentLine_2.explicitBreak) continue; // Next line starts after an explicit "\n", skip

                        String firstWord = currentLine_2.words[0]; // first word in next line
                        String currentLineStr = currentLine.text + " " + firstWord;

                        int[] size = measureText(currentLineStr);
                        if (size[0] <= availWidth) { // Wrap first word of next line to end of current line

                            // If the next line has only one word, moving it empties that line, so
                            // the two lines merge and the array shrinks by one.
                            if (currentLine_2.words.length == 1) {

                                // Next line has a single word: merge both lines
                                TextLine[] array = new TextLine[lines.length - 1]; // Create new lines array
                                for (int n = 0; n < i; n++) {
                                    array[n] = lines[n];
                                }

                                array[i] = new TextLine(currentLineStr);
                                array[i].explicitBreak = currentLine.explicitBreak;

                                for (int n = i + 1; n < lines.length - 1; n++) {
                                    array[n] = lines[n + 1];
                                }

                                lines = array; // Apply new line
                            } else {
                                // Move first word of next line to current line
                                boolean explicitBreakTemp = lines[i].explicitBreak;
                                // The current line takes over the extended text and keeps its
                                // explicitBreak flag.
                                lines[i] = new TextLine(currentLineStr); // Wrap
                                lines[i].explicitBreak = explicitBreakTemp;

                                // Remove 1st word from lines[i+1]
                                TextLine nextLine = lines[i + 1];
                                String text = nextLine.text;

                                // Drops everything up to and including the first space, which
                                // removes the first word.
                                nextLine.text = text.substring(text.indexOf(" ") + 1).trim();
                                nextLine.words = nextLine.text.split(" ");
                            }

                            fitTextSize(minSize, maxSize);

                            return;
                        }
                    }
                }
            }

            // When no wrap applied, the size is judged by its slack: a gap under 2 px in one
            // direction, with no overflow in the other, counts as fitted. Example: available 300
            // by 200 and text 299 by 150 accepts the current size.
            float diffWidth = availWidth - maxWidth;
            float diffHeight = availHeight - textHeight;

            if ((diffWidth > 0 && diffWidth < 2) && diffHeight >= 0) return;
            if ((diffHeight > 0 && diffHeight < 2) && diffWidth >= 0) return;
            // Overflow in either direction halves towards min. Otherwise there is room left, and
            // the search moves towards max.
            if (diffWidth < 0 || diffHeight < 0) {
                fitTextSize( minSize, middleSize);
                return;
            }

            fitTextSize(middleSize, maxSize);
        }


        /**
         * Split source text & lines to chars array
         */
        public final void splitChars() {

            // Calculate total number of characters
            int numTextChars = 0;
            // Only the trimmed line texts are counted, so newlines and line-edge spaces get no
            // entry in chars. Indices therefore line up with the positions that layoutLines writes
            // line by line.
            for(TextLine line: this.lines) {
                numTextChars += line.text.length();
            }

            // The array is reused when the count matches, and all entries are overwritten below.
            if (chars == null || chars.length != numTextChars) {
                chars = new String[numTextChars];
            }

            int count = 0; // Index into chars array
            for (TextLine line : this.lines) {
                for (int i = 0; i < line.text.length(); i++) {
                    chars[count] = "" + line.text.charAt(i);
                    count++;
                }
            }
        }

        public final void layoutLines() {
            // Requires splitChars to have run first, because charPositions is sized from chars.
            if (lines.length == 0) return;

            // Calculate total height of all line
            float textHeight = 0;
            // Same height formula as fitTextSize. It is used to centre the whole block vertically.
            for (int i = 0; i < lines.length; i++) {
                int[] size = measureText(lines[i].text);
                if (i == 0) {
                    textHeight =  textHeight + size[1];
                } else {
                    textHeight =   textHeight + (size[1] + item.lineSpacing);
                }
                if (i == lines.length -1 ) {
                    textHeight =  textHeight + Math.abs(textBounds.bottom);
                }
            }

            // Two floats per character: x, then baseline y.
            if (charPositions == null || charPositions.length !=  chars.length * 2) {
                charPositions = new  float[ chars.length * 2];
            }

            //
            // Calculate char positions
            //
            float wordY = 0;
            // table is the flat array offset of the current line's first x. It grows by two per
            // character.
            int table = 0; // Index to start of each line
            // A line of 40 px ascent at top offset 100 gets its baseline at 140. With lineSpacing
            // 10, the next line starts at 150.
            for (int i = 0; i < lines.length; i++) {
                float wordX = -1;
                measureText(lines[i].text);
                // left is the inner edge after padding, measured from getBounds. With none of the
                // three alignments matched, wordX stays -1.
                if (item.textProps.alignment == StickerText.AlignType.CENTER) { // Align center
                    float left = getBounds().left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                    // textBounds.left is the glyph's left bearing, so it is subtracted to centre
                    // the ink rather than the advance box.
                    wordX = left + (getAvailableWidth() - textBounds.left - textBounds.width()) / 2;
                }
                if (item.textProps.alignment == StickerText.AlignType.RIGHT) {
                    float left = getBounds().left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                    wordX = left + (getAvailableWidth() - textBounds.left - textBounds.width());
                }
                if (item.textProps.alignment == StickerText.AlignType.LEFT) {
                    float left = getBounds().left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                    wordX = left;
                }

                // dY is this line's ascent, taken from the measure of this line above.
                float dY = Math.abs(textBounds.top);
                if (i == 0) { // First line
                    // Only the first line is positioned from the top: the block is centred in the
                    // available height and offset by the vertical background padding. Later lines
                    // are stacked below it.
                    float top = getBounds().top + item.paddingTop + item.getPadding2();
                    wordY = top + (getAvailableHeight() - textHeight) / 2 + item.backgroundStyle.getVerticalPaddingPx(item.context);
                }

                float lineY = wordY + Math.abs(textBounds.top); // Baseline of the line
                // Each line advances wordY by its own ascent plus lineSpacing. Descents are not
                // included.
                wordY += item.lineSpacing + dY;

                layoutCharPositions(charPositions, table, lines[i].text, wordX, lineY);
                table += lines[i].text.length() * 2;
            }
        }
    }

    public final LinearLayout2 linearLayout = new LinearLayout2();

    /**
     * Inner class that lays text on a circle. layoutArcText builds the radius and straight-line
     * character positions, and drawText converts them to angles and paints each glyph along an arc
     * of arcOval.
     */
    public class ArcLayout {

        /**
         * Reset and refilled for each glyph before drawTextOnPath.
         */
        public Path arcPath = new Path(); // Used for draw text on arc path
        public RectF arcOval = new RectF();
        /**
         * Bounds of the drawn arc text, set by drawText and cleared by drawContent when the text
         * returns to straight. A null value makes updateSpacing do nothing.
         */
        public RectF textBounds = null;
        /**
         * Radius of the circle, in pixels, that the text follows.
         */
        public float radius = 1.0f;
        /**
         * The text's pixel length plus one space width, from which the radius is derived.
         */
        public float alpha = -1;
        /**
         * Filled by layoutCharPositions with x, y pairs. drawText uses only the differences
         * between successive x values, as arc lengths.
         */
        public float[] charAngles; // X, Y positions of each character along the straight text
        public PointF center = new PointF();
        public String[] chars; // Array of characters
        public String text;
        /**
         * Set when the text changes. drawText needs it before it will shift arc bounds that
         * enclose the whole view rect.
         */
        public boolean clockwise = false;
        public RectF underlineRect = new RectF();

        public void layoutArcText() {

            // Straight text leaves the arc state as it is.
            if (item.textProps.curveAngle == 0) return;

            text = item.textProps.text;
            // Arc text is always one line, so line breaks become spaces and keep their character
            // slot.
            text = text.replace("\n", " ");

            if (chars == null || chars.length != text.length()) {
                chars = new String[text.length()];
            }

            int table = 0;
            for (int i = 0; i < text.length(); i++) {
                chars[table] = "" + text.charAt(i);
                table++;
            }

            // A space width is added so the radius leaves room for the half-space gaps at both
            // ends of the arc.
            alpha = measureText(text)[0] + getSpaceWidth(textPaint);
            // Example: length 314.16 with curveAngle 180 gives a radius of 100.
            radius = lengthToDegrees(alpha, item.textProps.curveAngle);

            // The radius is computed even without bounds, so a later fit can start from it.
            if (item.bounds == null) return;

            float wordX = -1;
            float wordY = 0;
            // Measured again because getSpaceWidth just overwrote textBounds. The alignment below
            // reads the whole text's bounds.
            measureText(text);

            if (item.textProps.alignment == StickerText.AlignType.CENTER) { // Align center

                float left = item.bounds.left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                wordX = left + (getAvailableWidth() - TextStickerDrawer.this.textBounds.left - TextStickerDrawer.this.textBounds.width()) / 2;
            }
            if (item.textProps.alignment == StickerText.AlignType.RIGHT) {
                float left = item.bounds.left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                wordX = left + (getAvailableWidth() - TextStickerDrawer.this.textBounds.left - TextStickerDrawer.this.textBounds.width());
            }
            if (item.textProps.alignment == StickerText.AlignType.LEFT) {
                float left = item.bounds.left + item.paddingLeft + item.getPadding2() + item.backgroundStyle.getHorizontalPaddingPx(item.context);
                wordX = left;
            }

            // The baseline sits one ascent below zero. Only x differences are used later, so the y
            // value is not used in the arc.
            wordY = 0 + Math.abs(TextStickerDrawer.this.textBounds.top);

            if (charAngles == null || charAngles.length != text.length() * 2) {
                charAngles = new float[text.length() * 2];
            }

            // The x positions are accumulated widths along a straight line. drawText spreads them
            // over the arc.
            layoutCharPositions(charAngles, 0, text, wordX, wordY);
        }

        public void updateSpacing(float factor, float posX) {

            if (textBounds == null) return;

            float totalLength = measureText(text)[0];

            // space = current radius × posX / factor. It becomes the radius limit for the font
            // search.
            float space = lengthToDegrees(totalLength, item.textProps.curveAngle);
            space = space / factor * posX;

            // The search runs only with autoLayout. Without it, nothing changes.
            if (item.autoLayout) {
                fitArcTextSize(0.0f, item.maxTextWidth, space);
            }
        }

        /**
         * Bisects the font size so that the radius needed for the text plus one space stays within
         * maxLength. It never exits early, so it always narrows to under 0.001. A 0–100 range
         * takes about 17 steps.
         */
        public void fitArcTextSize(float minSize, float maxSize, float maxLength) {

            if ((maxSize - minSize) < 0.001f) {
                return;
            }

            // Apply new text size
            float middleSize = (minSize + maxSize) / 2;

            // Writes the trial size into the model each step, so the last middle value tried is
            // the size that remains.
            item.textProps.fontSize = middleSize;

            applyTextStyle();

            // Measure current arc text metrics using new font size
            float textWidth = measureText(text)[0];
            // Matches the length used in layoutArcText, so the limit is compared with the same
            // radius formula.
            textWidth = textWidth + getSpaceWidth(textPaint); // Add to keep space from left
            float degree = lengthToDegrees(textWidth, item.textProps.curveAngle);

            if (degree > maxLength) {
                fitArcTextSize(minSize, middleSize, maxLength);
            } else {
                fitArcTextSize(middleSize, maxSize, maxLength);
            }
        }

        /**
         * Returns the radius, not degrees: the radius of the circle on which an arc of curveAngle
         * degrees has the given length, 180·L/(θ·π).
         */
        public final float lengthToDegrees(float length, float curveAngle) {
            return (float) ((double) (length * 180) / (curveAngle * Math.PI));
        }

        // Width of a space, measured between two "i" glyphs
        public final int getSpaceWidth(Paint paint) {
            // getTextBounds measures ink, so a lone space has no width. The gap between two "i"
            // glyphs stands in for it. textBounds is overwritten as a side effect.
            paint.getTextBounds("i i", 0, 3, TextStickerDrawer.this.textBounds);
            int width = TextStickerDrawer.this.textBounds.width();
            paint.getTextBounds("i", 0, 1, TextStickerDrawer.this.textBounds);
            return width - TextStickerDrawer.this.textBounds.width() * 2;
        }

        /**
         * Screen coordinates have y growing downward, so angles grow clockwise: 0 is right and 90
         * is bottom.
         */
        public final float[] pointOnCircle(float degree, float cX, float cY, float r) {

            double cos = Math.cos(Math.toRadians(degree));
            double sin = Math.sin(Math.toRadians(degree));

            return new float[] { cX + (float) (cos * r), cY + (float) (sin * r)};
        }


        /**
         * Returns degrees, not a length: the angle that an arc of the given length subtends on the
         * given radius. Example: radius 100 and length 157.08 give 90.
         */
        public final float degreesToLength(float radius, float length) {
            return (float) ((double) (length * 180) / (radius * Math.PI));
        }

        /**
         * Point on a circle grown by the glyph height, which marks the outer edge of a glyph
         * standing on the base circle.
         */
        public final float[] charPosition(float degree, float cX, float cY, float r, int[] charSize) {

            float h1 = r + charSize[1];
            double cos = Math.cos(Math.toRadians(degree));
            float c_x = (float) (cX + h1 * cos);

            float h2 = r + charSize[1];
            double sin = Math.sin(Math.toRadians(degree));
            float c_y = (float) (cY + h2 * sin);

            return new float[] {c_x, c_y};
        }

        /**
         * Returns the angle where the first glyph begins. The arc is centred on the top (270) when
         * clockwise, or on the bottom (90) when counter-clockwise, shifted inward by half a space
         * in degrees.
         */
        public final float computeStartAngle(float angle, int direction, float radius) {

            float spaceWidth = getSpaceWidth(textPaint);

            if (angle == 0) {
                return 0;
            }
            // 0 = Right, 90,-270 = Bottom, 180,-180 = Left, 270,-90 = Top.
            if (direction > 0) { // Clockwise
                // Example: angle 120 gives 210 plus the half-space, so the text runs clockwise
                // across the top towards 330.
                return 180 - angle/2 + 90 + degreesToLength(radius, spaceWidth / 2);
            } else { // Counter-clockwise
                // This is 90 + angle/2 minus the half-space. Example: angle 120 starts near 150
                // and runs backwards under the circle towards 30.
                return 270 - (180 - angle/2) - degreesToLength(radius, spaceWidth / 2);
            }
        }
    }

    public final ArcLayout arcLayout = new ArcLayout();

    /**
     * Arc layout is skipped without bounds. Straight layout checks bounds itself inside relayout.
     */
    public void updateLayout() {

        if (item.textProps.curveAngle == 0) {
            linearLayout.relayout();
        } else if (item.bounds != null) {
            applyTextStyle();
            arcLayout.layoutArcText();
        }
    }

    /**
     * Like updateLayout, but the reason picks how much of the arc state is rebuilt.
     */
    public void updateForChange(TextSticker.UpdateReason reason) {

        // Straight text runs the same steps as relayout. Afterwards the sticker adopts getBounds,
        // which is the cached anchor while one is held.
        if (item.textProps.curveAngle == 0) {

            linearLayout.splitLines();
            if (linearLayout.getBounds() != null) {

                // Apply text style (font, bold, italic...)
                applyTextStyle();
                if (item.autoLayout) {
                    linearLayout.fitTextSize(0.0f, item.maxTextWidth);
                }

                linearLayout.splitChars(); // Phân tích text thành chars
                linearLayout.layoutLines();
            }

            if(item.bounds != linearLayout.getBounds()) {
                item.bounds = linearLayout.getBounds();
            }
        } else {
            // On a text change the current bounds object is stored as the anchor. This is the same
            // RectF, not a copy like the one drawContent makes.
            if (reason == TextSticker.UpdateReason.TEXT) {
                linearLayout.cachedBounds = item.bounds;
            }

            if (reason == TextSticker.UpdateReason.TEXT) arcLayout.clockwise = true;

            if (item.bounds == null) return;

            // Apply text style (font, bold, italic...)
            applyTextStyle();

            // On a font change, the size is fitted so the new radius stays within the current
            // radius. Without autoLayout the layout is left untouched.
            if (reason == TextSticker.UpdateReason.FONT) {
                if (item.autoLayout) {
                    arcLayout.fitArcTextSize(0.0f, item.maxTextWidth, arcLayout.radius);
                } else {
                    return;
                }
            }

            arcLayout.layoutArcText();
        }
    }

    public final void applyTextStyle() {

        // Bold and italic together pick BOLD_ITALIC, either one alone picks its own style, and
        // neither keeps the base typeface.
        textPaint.setTypeface(item.hasStyle(StickerText.TextStyle.BOLD) && item.hasStyle(StickerText.TextStyle.ITALIC) ? Typeface.create(item.textProps.getTypeface(item.context), Typeface.BOLD_ITALIC): item.hasStyle(StickerText.TextStyle.BOLD)? Typeface.create(item.textProps.getTypeface(item.context), Typeface.BOLD) : item.hasStyle(StickerText.TextStyle.ITALIC)? Typeface.create(item.textProps.getTypeface(item.context), Typeface.ITALIC) : item.textProps.getTypeface(item.context));
        textPaint.setTextSize(item.textProps.fontSize);
        textPaint.setColor(item.textProps.textColor);
        // setAlpha runs after setColor, so the text opacity replaces any alpha in textColor.
        textPaint.setAlpha(item.textProps.opacity);
    }

    /**
     * Returns the width of the text bounds and their height above the baseline.
     */
    public final int[] measureText(String text) {

        // Returns the ink width and the ascent above the baseline. It also leaves the full bounds
        // in textBounds for callers that need the bearing or the descent.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int height = Math.abs(textBounds.top);

        return new int[] {textBounds.width(), height};
    }

    /**
     * Example: width 300, side paddings 10 each, background padding 5 and padding2 4 give 300 − 20
     * − 10 − 8 = 262.
     */
    private float getAvailableWidth() {
        return item.bounds.width() - item.paddingLeft - item.paddingRight - item.backgroundStyle.getHorizontalPaddingPx(item.context) * 2 - item.getPadding2() * 2;
    }

    private float getAvailableHeight() {
        return item.bounds.height() - item.paddingTop - item.paddingBottom - item.backgroundStyle.getVerticalPaddingPx(item.context) * 2 - item.getPadding2() * 2;
    }

    /**
     * Each x is the ink width of the prefix up to and including the character, minus the
     * character's own width, which gives roughly its left edge. Example: if "ab" measures 20 and
     * "b" measures 9, b starts at startX + 11.
     */
    private void layoutCharPositions(float[] positions, int start, String text, float startX, float y) {

        // Calculate character's x
        for (int i = 0; i < text.length(); i++) {
            float offsetX = 0;
            // A space or tab has no ink, so its gap is the width of the three-character window
            // minus its two neighbours. This reads one character on each side, so text must not
            // start or end with a space or tab.
            if (text.charAt(i) == ' ' || text.charAt(i) == '\t') { // This is space character between words
                offsetX = measureText(text.substring(i - 1, i + 2))[0] - measureText(text.substring(i - 1, i))[0] - measureText(text.substring(i + 1, i + 2))[0];
            }
            positions[i * 2 + start] = measureText(text.substring(0, i + 1))[0] + startX - measureText(text.substring(i, i + 1))[0] + offsetX;
            positions[i * 2 + start + 1] = y;
        }
    }

    public final void drawText(Canvas canvas, boolean fillOrStroke) {

        if (item.textProps.curveAngle == 0) { // Horizontal text

            // Underline stroke width scales with the font. Example: size 50 gives 2 px.
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setStrokeWidth(textPaint.getTextSize() / 25);

            // Colours from colorList go to non-space characters in order, on fill passes only.
            // Once the list runs out, the last colour applied stays on the paint.
            int color = 0; // the index of gradient color
            for(int currentWordIndex = 0; currentWordIndex < linearLayout.chars.length; currentWordIndex++) {
                if(fillOrStroke && !linearLayout.chars[currentWordIndex].equals(" ")) {
                    if(color < item.colorList.size()) {
                        textPaint.setColor(item.colorList.get(color));
                        color++;
                    }
                }

                // The alpha is reapplied after each colour change, because setColor also replaces
                // the alpha.
                textPaint.setAlpha(item.textProps.opacity);
                canvas.drawText(
                        linearLayout.chars[currentWordIndex],
                        linearLayout.charPositions[currentWordIndex * 2],
                        linearLayout.charPositions[currentWordIndex * 2 + 1],
                        textPaint);

                // Each underline segment is drawn lineSpacing/3 below the baseline in the glyph's
                // colour.
                if(item.hasStyle(StickerText.TextStyle.UNDERLINE)) {
                    strokePaint.setColor(textPaint.getColor());
                    // The last character's segment ends at its own advance width.
                    if (currentWordIndex == linearLayout.chars.length - 1) { // Last character
                        canvas.drawLine(
                                linearLayout.charPositions[currentWordIndex * 2],
                                linearLayout.charPositions[currentWordIndex * 2 + 1] + item.lineSpacing / 3,
                                linearLayout.charPositions[currentWordIndex * 2] + textPaint.measureText(linearLayout.chars[currentWordIndex]),
                                linearLayout.charPositions[currentWordIndex * 2 + 1] + item.lineSpacing / 3,
                                strokePaint);
                    } else if (linearLayout.charPositions[currentWordIndex * 2 + 1] == linearLayout.charPositions[(currentWordIndex + 1) * 2 + 1]) { // Next character is on the same line
                        // A character followed by another on the same baseline gets a segment that
                        // runs to the next character's x, which also bridges spaces.
                        canvas.drawLine(
                                linearLayout.charPositions[currentWordIndex * 2],
                                linearLayout.charPositions[currentWordIndex * 2 + 1] + item.lineSpacing / 3,
                                linearLayout.charPositions[(currentWordIndex + 1) * 2],
                                linearLayout.charPositions[(currentWordIndex + 1) * 2 + 1] + item.lineSpacing / 3,
                                strokePaint);
                    } else if (linearLayout.charPositions[currentWordIndex * 2 + 1] != linearLayout.charPositions[(currentWordIndex + 1) * 2 + 1]) {
                        // The last character of a line ends at its own advance width, like the
                        // last character of the text.
                        canvas.drawLine(
                                linearLayout.charPositions[currentWordIndex * 2],
                                linearLayout.charPositions[currentWordIndex * 2 + 1] + item.lineSpacing / 3,
                                linearLayout.charPositions[currentWordIndex * 2] + textPaint.measureText(linearLayout.chars[currentWordIndex]),
                                linearLayout.charPositions[currentWordIndex * 2 + 1] + item.lineSpacing / 3,
                                strokePaint);
                    }
                }
            }
        } else { // Arc text

            textPaint.setAlpha(item.textProps.opacity);

            // startAngle, sAngle and the value reassigned later are the same call with the same
            // arguments.
            float startAngle = arcLayout.computeStartAngle(this.item.textProps.curveAngle, this.item.textProps.curveDirection, arcLayout.radius);

            RectF bounds = this.item.bounds;
            float sAngle = arcLayout.computeStartAngle(this.item.textProps.curveAngle, this.item.textProps.curveDirection, arcLayout.radius);

            float cX, cY;
            // Places the circle so that the arc's vertical extent is centred on the bounds'
            // centre. Clockwise, that extent runs from the circle's top down to the chord at the
            // start angle. cX always ends at bounds.centerX().
            if (this.item.textProps.curveDirection > 0) {
                double sin = Math.sin(Math.toRadians(sAngle));
                double cos = Math.cos(Math.toRadians(sAngle));
                // width is the chord length at the start angle.
                float width = (float) Math.abs(cos * arcLayout.radius) * 2;
                cX = bounds.centerX() - width / 2;
                cY = bounds.centerY() - (float) (sin * arcLayout.radius + arcLayout.radius) / 2;
                // Adding half the chord back returns cX to bounds.centerX().
                cX = (width + cX + cX) / 2;
                // The arc's midpoint, cY + r(sin s − 1)/2, now equals centerY.
                cY = cY + arcLayout.radius;
            } else {
                // Counter-clockwise, the extent runs from the chord at the start angle down to the
                // circle's bottom. sin(360 − s) is −sin s.
                double sin = Math.sin(Math.toRadians(360 - sAngle));
                float height = (float) (sin * arcLayout.radius + arcLayout.radius);
                float width = (float) Math.abs(sin * arcLayout.radius) * 2;
                cX = bounds.centerX() - width / 2;
                cY = bounds.centerY() - height / 2;
                cX = (cX + (width + cX)) / 2;
                // This resolves to cY = centerY − r(1 + sin s)/2, which centres the span from the
                // chord to the bottom.
                cY = cY + height - arcLayout.radius;
            }

            float[] point = new float[] {cX, cY};

            // The tallest ascent among the characters. Counter-clockwise glyphs all use it, so
            // they share one outer circle.
            float charHeight = 0;
            cX = point[0];
            cY = point[1];
            int[] textH;
            for (int i = 0; i < arcLayout.chars.length; i++) {
                textH = measureText(arcLayout.chars[i]);
                if (textH[1] > charHeight) {
                    charHeight = textH[1];
                }
            }

            startAngle = arcLayout.computeStartAngle(item.textProps.curveAngle, item.textProps.curveDirection, arcLayout.radius);

            float degree = 0, posX;
            // Each character contributes four points (eight floats): outer and on-circle points at
            // its start angle, then the same pair at its end angle. These give the arc text's
            // bounding box.
            float[] fArray = new float[arcLayout.chars.length * 8];
            for (int i = 0; i < arcLayout.charAngles.length; i += 2) {
                // degree holds an arc length in pixels, despite its name. It is converted to an
                // angle at the current radius.
                posX = arcLayout.degreesToLength(arcLayout.radius, degree);
                // Counter-clockwise text walks backwards from the start angle, and the result is
                // wrapped into 0–360.
                if (item.textProps.curveDirection < 0) {
                    posX = (startAngle - posX) % 360;
                    while (posX < 0) {
                        posX += 360;
                    }
                } else {
                    posX = (posX + startAngle) % 360;
                }

                textH = measureText(arcLayout.chars[i / 2]);
                if(item.textProps.curveDirection < 0) {
                    textH[1] = (int) charHeight;
                }
                point = arcLayout.charPosition(posX, cX, cY, arcLayout.radius, textH);

                fArray[i * 4] = point[0];
                fArray[i * 4 + 1] = point[1];

                point = arcLayout.pointOnCircle(posX, cX, cY, arcLayout.radius);
                fArray[i * 4 + 2] = point[0];
                fArray[i * 4 + 3] = point[1];

                // A character's arc length is the gap to the next character's x. The last
                // character uses its own ink width.
                if (i + 2 < arcLayout.charAngles.length) {
                    degree += arcLayout.charAngles[i + 2] - arcLayout.charAngles[i];
                } else {
                    degree += textH[0];
                }

                posX = arcLayout.degreesToLength(arcLayout.radius, degree);
                if (item.textProps.curveDirection < 0) {
                    posX = (startAngle - posX) % 360;
                    while (posX < 0) {
                        posX += 360;
                    }
                } else {
                    posX = (posX + startAngle) % 360;
                }

                point = arcLayout.charPosition(posX, cX, cY, arcLayout.radius, textH);
                fArray[i * 4 + 4] = point[0];
                fArray[i * 4 + 5] = point[1];

                point = arcLayout.pointOnCircle(posX, cX, cY, arcLayout.radius);
                fArray[i * 4 + 6] = point[0];
                fArray[i * 4 + 7] = point[1];
            }


            // The bounding box is the min and max over every stored point.
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = Float.MIN_VALUE;
            float bottom = Float.MIN_VALUE;

            for (int i = 0; i < fArray.length; i += 2) {
                left = Math.min(left, fArray[i]);
                right = Math.max(right, fArray[i]);
                top = Math.min(top, fArray[i + 1]);
                bottom = Math.max(bottom, fArray[i + 1]);
            }

            // The arc's box is grown by the same paddings that getAvailableWidth and
            // getAvailableHeight subtract.
            RectF rectF = new RectF(left - item.paddingLeft - item.backgroundStyle.getHorizontalPaddingPx(item.context) - item.getPadding2(),
                    top - item.paddingTop - item.backgroundStyle.getVerticalPaddingPx(item.context) - item.getPadding2(),
                    right + item.paddingRight + item.backgroundStyle.getHorizontalPaddingPx(item.context) + item.getPadding2(),
                    bottom + item.paddingBottom + item.backgroundStyle.getVerticalPaddingPx(item.context) + item.getPadding2());
            arcLayout.textBounds = rectF;

            // The box and the circle centre are shifted together, so the drawn text is centred on
            // item.bounds.
            float diffX = item.bounds.centerX() - arcLayout.textBounds.centerX();
            float diffY = item.bounds.centerY() - arcLayout.textBounds.centerY();

            this.arcLayout.center.x = cX + diffX;
            this.arcLayout.center.y = cY + diffY;
            arcLayout.textBounds.offset(diffX, diffY);

            if(item.getViewDrawingRect() != null) {
                // Only when the box exceeds the view rect on all four sides and the text has just
                // changed is the box moved so that its top-left matches the view rect's top-left.
                // The circle centre is not moved by this.
                if (arcLayout.textBounds.left < item.getViewDrawingRect().left
                        && arcLayout.textBounds.right > item.getViewDrawingRect().right
                        && arcLayout.textBounds.top < item.getViewDrawingRect().top
                        && arcLayout.textBounds.bottom > item.getViewDrawingRect().bottom
                        && arcLayout.clockwise) {

                    arcLayout.textBounds.offset(item.getViewDrawingRect().left - arcLayout.textBounds.left, item.getViewDrawingRect().top - arcLayout.textBounds.top);
                }
            }

            cX = arcLayout.center.x;
            cY = arcLayout.center.y;
            // arcOval is the square around the shifted centre. The glyph paths and the underline
            // are both built from it.
            arcLayout.arcOval.left = cX - arcLayout.radius;
            arcLayout.arcOval.right = cX + arcLayout.radius;
            arcLayout.arcOval.top = cY - arcLayout.radius;
            arcLayout.arcOval.bottom = cY + arcLayout.radius;

            // Each character's start angle sits at its index. The extra final slot holds 540 −
            // startAngle (mod 360), the start mirrored across the vertical axis: clockwise 210
            // becomes 330. That slot is the end angle of the last glyph.
            float[] arr = new float[arcLayout.chars.length + 1];

            degree = 0;
            for (int i = 0; i < arcLayout.charAngles.length; i += 2) {
                posX = arcLayout.degreesToLength(arcLayout.radius, degree);
                if(this.item.textProps.curveDirection > 0) {
                    arr[i / 2] = (posX + startAngle) % 360;
                } else {
                    arr[i / 2] = (startAngle - posX) % 360;
                    if (arr[i / 2] < 0) {
                        arr[i / 2] += 360;
                    }
                }

                // Unlike the point pass above, no width is added after the last character. Its end
                // comes from the mirrored slot.
                if(i + 2 < arcLayout.charAngles.length) {
                    degree += (arcLayout.charAngles[i + 2] - arcLayout.charAngles[i]);
                }
            }

            // extra for last char
            arr[arcLayout.chars.length] = ((270 - startAngle) * 2 + startAngle) % 360;

            // posX now holds the tallest ascent, for the counter-clockwise vertical offset and
            // underline inset.
            posX = 0;
            for (int i = 0; i < arcLayout.chars.length; i++) {
                textH = measureText(arcLayout.chars[i]);
                if (textH[1] > posX) {
                    posX = textH[1];
                }
            }

            if (item.hasStyle(StickerText.TextStyle.UNDERLINE)) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(textPaint.getTextSize() / 25);
                cX = arcLayout.arcOval.left;
                // Clockwise, the underline circle sits lineSpacing/3 inside the base circle.
                // Counter-clockwise, it sits outside by that amount plus the tallest ascent, past
                // the shifted baselines.
                if (item.textProps.curveDirection > 0) {
                    float inset = item.lineSpacing / 3;
                    arcLayout.underlineRect.left = cX + inset;
                    arcLayout.underlineRect.right = arcLayout.arcOval.right - inset;
                    arcLayout.underlineRect.top = arcLayout.arcOval.top + inset;
                    arcLayout.underlineRect.bottom = arcLayout.arcOval.bottom - inset;
                } else {
                    float inset = item.lineSpacing / 3 + posX;
                    arcLayout.underlineRect.left = cX - inset;
                    arcLayout.underlineRect.right = arcLayout.arcOval.right + inset;
                    arcLayout.underlineRect.top = arcLayout.arcOval.top - inset;
                    arcLayout.underlineRect.bottom = inset + arcLayout.arcOval.bottom;
                }
            }

            int color = 0;
            for (int i = 0; i < arcLayout.chars.length; i++) {

                if(fillOrStroke && !arcLayout.chars[i].equals(" ")) {
                    if(color < item.colorList.size()) {
                        textPaint.setColor(item.colorList.get(color));
                        color++;
                    }
                }

                // The underline arc of each glyph uses the glyph's colour and the text opacity.
                strokePaint.setAlpha(item.textProps.opacity);
                strokePaint.setColor(textPaint.getColor());

                // Draw text character
                textPaint.setAlpha(item.textProps.opacity);

                arcLayout.arcPath.reset();
                float sweep;
                // Counter-clockwise sweeps are negative. When the next angle is not below the
                // current one, the sweep wraps through 0: 10 → 350 gives −20.
                if (item.textProps.curveDirection < 0) {
                    sweep = arr[i + 1] < arr[i]
                            ? arr[i + 1] - arr[i]
                            : -(360 - arr[i + 1] + arr[i]);
                    arcLayout.arcPath.addArc(arcLayout.arcOval, arr[i], sweep);
                    // On a counter-clockwise path the glyphs' up direction points toward the
                    // centre. The vOffset of the tallest ascent moves the baseline outward, so the
                    // glyphs stand outside the circle and read upright.
                    canvas.drawTextOnPath(arcLayout.chars[i], arcLayout.arcPath, 0, posX, textPaint);
                } else {
                    // Clockwise sweeps are positive and wrap through 0 the same way: 350 → 10
                    // gives 20.
                    sweep = arr[i + 1] > arr[i]
                            ? arr[i + 1] - arr[i]
                            : 360 - arr[i] + arr[i + 1];
                    arcLayout.arcPath.addArc(arcLayout.arcOval, arr[i], sweep);
                    canvas.drawTextOnPath(arcLayout.chars[i], arcLayout.arcPath, 0, 0, textPaint);
                }

                // Equal start and end angles produce a full-circle sweep of ±360 instead of 0, and
                // no underline is drawn for that case.
                if (sweep != 360 && sweep != -360 && item.hasStyle(StickerText.TextStyle.UNDERLINE)) {
                    canvas.drawArc(arcLayout.underlineRect, arr[i], sweep, false, strokePaint);
                }
            }

            // Drawing feeds the measured arc box back into the sticker and requests a redraw with
            // it. This is skipped while moving, which also covers the copy that drawContent(RectF,
            // Canvas) renders.
            if (arcLayout.textBounds != null && !item.bounds.equals(arcLayout.textBounds) && !item.moving) {
                item.bounds = arcLayout.textBounds;
                item.view.invalidate();
            }
        }
    }
}
