/*
 * Shows text word-wrapped into centered lines, colors each character from a per-character color
 * array, and lets the user drag two handles to pick a range that applyColorToSelection recolors.
 * setText and size changes run layoutText, which builds TextLine objects, sizes the content
 * rectangle and resets the selection to the whole text. onDraw then writes each character's x and
 * baseline into TextLine.positions before drawing, so hit-testing and recoloring rely on a draw
 * after the last layout. A touch either drags a handle, moving that end of the selection, or
 * scrolls the content by a non-positive scrollY.
 */
package com.example.textart.ui.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import app.editor.text.color.TextColorWheelScreen;
import app.common.util.helper.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class ColorWheelTextView extends View {
    /**
     * Selection ends are a line index plus a slot index. Slots run from 0 to the line length, and
     * the last slot is the point after the final character. Start may lie after end, and drawing
     * and recoloring handle either order.
     */
    public int startChar;
    public int endChar;
    public int startLine;
    public int endLine;
    public String text;
    public List<TextLine> lines;
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint highlightPaint;
    public Rect textBounds;
    public float lineSpacing;
    /**
     * Bottom edge of the content rectangle in view coordinates; it clamps scrolling and decides
     * whether a scroll touch blocks the parent.
     */
    public float contentHeight;
    public float paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int maxWidth;
    /**
     * All wrapped lines joined with no separator, so newlines and the spaces at ordinary line
     * breaks are absent.
     */
    public String plainText;
    /**
     * One entry per non-space character; a space reuses the index of the character before it.
     */
    public int[] colors;
    public float handleSize;
    public RectF startHandleRect, endHandleRect;
    public boolean draggingStart;
    public boolean draggingEnd;
    public Bitmap handleBitmap;
    public Paint handlePaint;
    public RectF contentRect;
    public boolean scrolling;
    public float touchStartY;
    /**
     * Offset applied to the canvas, kept between -(contentHeight - height) and 0; savedScrollY
     * holds it between drags so each new drag continues from it.
     */
    public float scrollY;
    public float savedScrollY;

    public SelectionListener listener;
    public static final int DEFAULT_INDEX = 0;

    public ColorWheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        lines = new ArrayList<>();
        startChar = 0;
        endChar = 0;
        scrollY = 0;
        savedScrollY = 0;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.dpToPx(30.0f, getContext()));

        backgroundPaint = MessageBuilder.nextPaint(textPaint, Color.BLACK, Paint.ANTI_ALIAS_FLAG);


        highlightPaint = MessageBuilder.nextPaint(backgroundPaint, Color.TRANSPARENT, Paint.ANTI_ALIAS_FLAG);

        handlePaint = MessageBuilder.nextPaint(highlightPaint, 0xFF4BBFD7, Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.TRANSPARENT);

        textBounds = new Rect();
        paddingLeft = ScreenUtils.dpToPx(8.0f, getContext());
        paddingTop = ScreenUtils.dpToPx(8.0f, getContext());
        paddingRight = ScreenUtils.dpToPx(8.0f, getContext());
        paddingBottom = ScreenUtils.dpToPx(8.0f, getContext());
        lineSpacing = ScreenUtils.dpToPx(8.0f, getContext());
        handleSize = ScreenUtils.dpToPx(30.0f, getContext());

        startHandleRect = new RectF();
        endHandleRect = new RectF();


        Resources resources = getResources();
        handleBitmap = BitmapFactory.decodeResource(resources, R.drawable.editor_ic_select_text_point);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // New text is laid out at once if the view already has a size, otherwise in onSizeChanged;
        // either way the selection is reset to cover the whole text.
        this.text = text;

        layoutText();
        invalidate();
    }

    public void setListColor(int[] colorListInt) {
        // The array is copied, so later changes to the caller's array do not reach the view.
        this.colors = new int[colorListInt.length];
        System.arraycopy(colorListInt, 0, this.colors, 0, colorListInt.length);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layoutText();
    }

    public final void layoutText() {
        // Layout needs both text and a size; until then lines and contentRect keep their previous
        // values.
        boolean condition = !text.isEmpty() && getWidth() > 0 && getHeight() > 0;
        if (!condition) return;
        maxWidth = getWidth() - ScreenUtils.dpToPx(32.0f, getContext());
        lines.clear();

        // Each newline starts a paragraph, and an empty paragraph yields no line, so blank lines
        // vanish.
        String[] paragraphs = text.split("\n");
        for (String paragraph : paragraphs) {
            String[] words = paragraph.split(" ");
            String currentLine = "";

            for (String word : words) {
                word = word.replaceAll(" ", "");
                // The candidate is currentLine with this word added, measured to decide whether
                // the word fits.
                String testLine = (currentLine.isEmpty() ? MessageBuilder.start(currentLine) : MessageBuilder.startWith(currentLine, " ")).append(word).toString();
                int[] testDimensions = measureText(testLine);

                // If the candidate is too wide, the word moves to a fresh line or, when it is too
                // wide even alone, is split by characters. Otherwise the candidate becomes the
                // line, and an empty word from repeated spaces is dropped once the line has text.
                if (testDimensions[0] > maxWidth) {
                    if (measureText(word)[0] > maxWidth) {
                        if (!currentLine.isEmpty()) {
                            currentLine = MessageBuilder.joined(currentLine, " ");
                        }
                        // a word wider than the view is broken up character by character
                        String temp = currentLine;
                        for (int i = 0; i < word.toCharArray().length; i++) {
                            String newTestLine = temp + word.toCharArray()[i];
                            int[] newTestDimensions = measureText(newTestLine);

                            // Characters are added until the next one would overflow. The filled
                            // part is then emitted and that character starts the next chunk, and
                            // the final chunk becomes currentLine so later words can follow it.
                            if (newTestDimensions[0] > maxWidth) {
                                lines.add(new TextLine(temp));
                                temp = "" + word.toCharArray()[i];
                            } else {
                                temp = newTestLine;
                            }
                        }
                        currentLine = temp;
                    } else {
                        // Example: with room for 'hello' but not 'hello world', 'hello' is emitted
                        // and 'world' starts the next line.
                        lines.add(new TextLine(currentLine));
                        currentLine = word;
                    }
                } else currentLine = currentLine.isEmpty() ? MessageBuilder.start(currentLine).
                        append(word).toString() : word.isEmpty() ? currentLine : MessageBuilder.startWith(currentLine, " ").append(word).toString();
            }
            // The paragraph's last line is emitted only if it holds text.
            if (!currentLine.isEmpty()) {
                lines.add(new TextLine(currentLine));
            }
        }

        float contentWidth = 0;
        float totalHeight = 0;
        plainText = "";
        // Content width is the widest line; height sums each line's ascent, with lineSpacing
        // between lines but not after the last.
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);

            plainText += line.text;
            int[] lineDimensions = measureText(line.text);
            contentWidth = Math.max(contentWidth, lineDimensions[0]);
            totalHeight += lineDimensions[1];

            if (i != lines.size() - 1) {
                totalHeight += lineSpacing;
            }
        }
        contentWidth += paddingLeft + paddingRight;
        // handleSize is added so the handle hanging below the last line stays inside the
        // rectangle, which is centered horizontally and starts 10 dp from the top.
        float contentHeight = paddingTop + paddingBottom + handleSize + totalHeight;

        float left = (getWidth() - contentWidth) / 2;
        float top = ScreenUtils.dpToPx(10.0f, getContext());
        float right = left + contentWidth;
        this.contentHeight = top + contentHeight;
        float bottom = this.contentHeight;
        contentRect = new RectF(left, top, right, bottom);


        startChar = 0;
        startLine = 0;
        // The selection runs from the first slot of the first line to the end slot of the last
        // line. At least one line must result: text made only of spaces or newlines yields none,
        // and lines.get(-1) then throws.
        endLine = lines.size() - 1;
        endChar = lines.get(endLine).chars.length;

    }

    public final int[] measureText(String text) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Returns the glyph bounds width and the height above the baseline, without descent, and
        // leaves these bounds in textBounds, which onDraw reads right after the call.
        int height = Math.abs(textBounds.top);
        return new int[]{textBounds.width(), height};
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a successful layoutText has created contentRect.
        if (contentRect == null) return;

        float maxText = 0;

        if (lines.size() != 0) {
            for (int i = 0; i < lines.size(); i++) {
                int height = 0;
                int[] decor = measureText(lines.get(i).text);
                if (i == 0) height += decor[1];
                else height += decor[1];
                if (i == lines.size() - 1) height += Math.abs(textBounds.bottom);
            }
            float startY = 0;
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = lines.get(i);
                // Each line is centered in contentRect by its own bounds width.
                float startX = contentRect.left + (contentRect.width() - measureText(line.text)[0]) / 2;
                maxText = Math.abs(textBounds.top);
                float y;

                if (i == 0) {
                    startY = contentRect.top + paddingTop;
                }
                // The baseline sits one ascent below startY, and startY then advances by that
                // ascent plus lineSpacing, so lines with taller glyphs push later lines down.
                y = startY + Math.abs(textBounds.top);
                startY += maxText + lineSpacing;
                float offsetSpace = 0;


                for (int j = 0; j < line.chars.length; j++) {
                    // A lone space has empty glyph bounds, so its width is taken in context: the
                    // width of previous+space+next minus the widths of the two neighbors.
                    if ((line.chars[j].equals(" ") || line.chars[j].equals("\t")) && j + 1 < line.chars.length) {
                        offsetSpace = measureText(line.text.substring(j - 1, j + 2))[0] - measureText(line.text.substring(j - 1, j))[0] - measureText(line.text.substring(j + 1, j + 2))[0];
                    } else offsetSpace = 0;
                    // The prefix width through j, minus the width of j itself, gives where
                    // character j starts; spaces are shifted by offsetSpace.
                    line.positions[j * 2] = startX + measureText(line.text.substring(0, j + 1))[0] - measureText(line.text.substring(j, j + 1))[0] + offsetSpace;
                    line.positions[j * 2 + 1] = y;
                }
                // x end
                line.positions[line.positions.length - 2] = line.positions[0] + textPaint.measureText(line.text);
                // y end
                line.positions[line.positions.length - 1] = y;
            }
        }

        //draw scroll content
        canvas.translate(0, scrollY);
        // Drawing from here is shifted by scrollY, which is zero or negative, so scrolling moves
        // the content upward.
        canvas.drawRect(contentRect, backgroundPaint);

        // Walks the lines between the two selection lines in either order; middle lines are
        // covered whole, while on the end lines characters before the earlier slot or at or after
        // the later one are skipped, for forward and reversed selections alike.
        for (int i = Math.min(startLine, endLine); i <= Math.max(startLine, endLine); i++ ) {
            TextLine line = lines.get(i);
            for (int j = 0; j < line.chars.length; j++) {
                if (
                        (startLine < endLine && ((i == endLine && j + 1 > endChar) || (i == startLine && j < startChar))) ||
                                (startLine > endLine && ((i == endLine && j < endChar) || (i == startLine && j + 1 > startChar))) ||
                                (startLine == endLine && startChar < endChar && (j < startChar || j + 1 > endChar)) ||
                                (startLine == endLine && startChar >= endChar && (j < endChar || j + 1 > startChar))
                ) {
                    continue;
                }
                float realMaxText = measureText(line.text)[1];
                float left = line.positions[j * 2];
                // The band runs from the line's ascent above the baseline down to the next slot's
                // baseline, widened by half the line spacing on each side.
                float top = line.positions[j * 2 + 1] - realMaxText;
                float bottom = line.positions[(j + 1) * 2 + 1];
                float offset = lineSpacing / 2;
                top -= offset;
                bottom += offset;
                // Each band ends at the next slot's x, which is why positions has one more pair
                // than there are characters.
                float right = line.positions[(j + 1) * 2];
                canvas.drawRect(left, top, right, bottom, highlightPaint);
            }
        }
        // indexWord walks the color array across all lines: a space steps it back so the space
        // shares the previous character's color, and past the array's end the last color is
        // reused. Example: 'ab cd' uses colors 0,1,1,2,3. colors must be set before any text is
        // drawn.
        int indexWord = 0;
        for (TextLine line : lines) {

            for (int j = 0; j < line.chars.length; j++) {
                if (line.text.charAt(j) == ' ') indexWord--;
                if (indexWord >= colors.length) indexWord--;

                textPaint.setColor(colors[indexWord]);

                canvas.drawText(line.chars[j], line.positions[j * 2], line.positions[j * 2 + 1], textPaint);
                indexWord++;
            }
        }

        // Each handle is a handleSize square centered on its slot's x, hanging below the baseline.
        float startX = lines.get(startLine).positions[startChar * 2] - handleSize / 2;
        float startY = lines.get(startLine).positions[startChar * 2 + 1];
        startHandleRect.set(startX, startY, startX + handleSize, startY + handleSize);
        canvas.drawRect(startHandleRect, handlePaint);
        canvas.drawBitmap(handleBitmap, null, startHandleRect, null);
        float endX = lines.get(endLine).positions[endChar * 2] - handleSize / 2;
        float endY = lines.get(endLine).positions[endChar * 2 + 1];
        endHandleRect.set(endX, endY, endX + handleSize, endY + handleSize);
        canvas.drawRect(endHandleRect, handlePaint);
        canvas.drawBitmap(handleBitmap, null, endHandleRect, null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                // Handle rects were set in scrolled canvas coordinates, so they are shifted by
                // scrollY before hit-testing; the start handle wins where both cover the point.
                startHandleRect.offset(0, scrollY);
                endHandleRect.offset(0, scrollY);
                if (event.getX() > startHandleRect.left && event.getX() < startHandleRect.right && event.getY() > startHandleRect.top && event.getY() < startHandleRect.bottom) {
                    draggingStart = true;
                } else if (event.getX() > endHandleRect.left && event.getX() < endHandleRect.right && event.getY() > endHandleRect.top && event.getY() < endHandleRect.bottom) {
                    draggingEnd = true;
                } else {
                    // A listener, if set, must be a TextColorWheelScreen, because it is cast to
                    // read the sheet state.
                    scrolling = true;
                    // The parent is kept from intercepting only when there is a listener whose
                    // bottom sheet is expanded and the content is scrolled or taller than the view.
                    // Otherwise the touch is consumed without blocking the parent.
                    if (listener != null && ((TextColorWheelScreen) listener).controller.isSheetExpanded() && (scrollY != 0 || contentHeight > getHeight())) {
                    } else {
                        return true;
                    }
                }
                // Blocking interception keeps the parent from taking over a handle drag or an
                // active scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                draggingStart = false;
                draggingEnd = false;
                if (scrolling) savedScrollY = scrollY;
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingStart) {
                    float x = event.getX();
                    float y = event.getY();
                    y += Math.abs(scrollY);
                    updateSelection(x, y);
                    invalidate();
                } else if (draggingEnd) {
                    float x = event.getX();
                    float y = event.getY();
                    y += Math.abs(scrollY);
                    updateSelection(x, y);

                    invalidate();
                } else if (scrolling) {
                    if (event.getY() < 0 || event.getY() > getHeight()) break;
                    // The offset is the drag distance plus the saved offset. Example:
                    // contentHeight 1500, height 1000 and a 700 px upward drag from 0 give -700,
                    // which is clamped to -500.
                    scrollY = event.getY() - touchStartY;
                    scrollY += savedScrollY;

                    if (contentHeight <= getHeight() || scrollY > 0) {
                        scrollY = 0;
                    } else if (Math.abs(scrollY) >= contentHeight - getHeight()) {
                        scrollY = -(contentHeight - getHeight());
                    }
                    invalidate();
                }

                return false;


            default:
                return true;
        }
        return true;
    }

    public final void updateSelection(float x, float y) {
        // Searching from the bottom picks the last line whose baseline is at or above y; a y above
        // the first baseline leaves the line unchanged.
        for (int i = lines.size() - 1; i >= 0; i--) {
            TextLine line = lines.get(i);
            if (y >= line.positions[1]) {
                if (draggingStart) startLine = i;
                else if (draggingEnd) endLine = i;
                break;
            }
        }

        if (draggingStart) {
            // Picks the last slot whose x is at or left of the touch, up to the end slot, and a
            // touch left of the line start gives 0. Example: slot x values 10,30,50,70 and x = 40
            // give slot 1.
            for (int i = 0; i < lines.get(startLine).positions.length; i += 2) {
                if (x >= lines.get(startLine).positions[i]) {
                    startChar = i / 2;
                } else if (x < lines.get(startLine).positions[0]) {
                    startChar = 0;
                }
            }
        } else if (draggingEnd) {
            for (int i = 0; i < lines.get(endLine).positions.length; i += 2) {
                if (x >= lines.get(endLine).positions[i]) {
                    endChar = i / 2;
                } else if (x < lines.get(endLine).positions[0]) {
                    endChar = 0;
                }
            }
        }
    }

    public int[] applyColorToSelection(int color) {
        // Ends are swapped so that newStart comes before newEnd in reading order.
        int newStartLine = startLine;
        int newEndLine = endLine;
        int newStartChar = startChar;
        int newEndChar = endChar;

        if (startLine > endLine) {
            int temp = startLine;
            newStartLine = endLine;
            newEndLine = temp;
            newStartChar = endChar;
            newEndChar = startChar;
        } else if (startLine == endLine) {
            if (startChar > endChar) {
                int temp = startChar;
                newStartChar = endChar;
                newEndChar = temp;
            }
        }

        int indexColor = 0;
        int startHandleTextIndex = 0;
        int endHandleTextIndex = 0;
        // Slots are mapped to plainText indices, and the end slot of every line except newEndLine
        // gets one index less. Example: lines 'ab' and 'cd' with newEndLine 1 map to 0,1,1 and
        // 2,3,4. Equal indices mean nothing to recolor, and null is returned.
        for (int i = 0; i < lines.size(); i++) {
            for (int j = 0; j < lines.get(i).positions.length; j += 2) {
                int index = j / 2;
                if (index == lines.get(i).text.length() && i != newEndLine) {
                    indexColor--;
                }

                if (i == newStartLine && index == newStartChar) {
                    startHandleTextIndex = indexColor;
                }
                if (i == newEndLine && index == newEndChar) {
                    endHandleTextIndex = indexColor;
                }
                indexColor++;
            }
        }

        if (startHandleTextIndex == endHandleTextIndex) return null;

        indexColor = 0;
        int newStartColor = 0;
        int newEndColor = 0;
        // plainText indices in [start, end) are recolored, with the color index tracked as in
        // onDraw so a space maps to the previous character's entry.
        for (int i = 0; i < plainText.length(); i++) {
            if (plainText.charAt(i) == ' ') indexColor--;
            if ((i >= startHandleTextIndex) && (i < endHandleTextIndex)) {
                colors[indexColor] = color;
            }

            if (i == startHandleTextIndex) {
                newStartColor = indexColor;
            }
            if (i == endHandleTextIndex - 1) {
                newEndColor = indexColor;
                break;
            }
            indexColor++;
        }

        invalidate();
        // Returns the first and one-past-last color indices touched.
        return new int[]{newStartColor, newEndColor + 1};
    }

    public interface SelectionListener {

    }

    public class TextLine {
        public String text;
        public float[] positions;
        public String[] chars;
        /**
         * positions gets one pair per character plus an end pair, all zero until onDraw fills
         * them; chars holds each character, spaces included, as its own string.
         */
        public TextLine(String text) {
            this.text = text;
            chars = text.split(" ");
            this.positions = new float[2 * (text.length() + 1)];
            this.chars = new String[text.length()];

            int indexWord = DEFAULT_INDEX;
            int[] measureHeight = measureText(text);
            int maxText = measureHeight[1];
            for (int i = 0; i < text.length(); i++) {
                this.chars[indexWord] = "" + text.charAt(i);
                indexWord++;
            }
        }
    }
}
