/*
 * Keeps the state of one editable text sticker and maps between the editor's 0..100 slider values
 * and its internal ranges. Text, font, style, colour, shadow, background and stretch values live
 * in fields and in the nested TextProperties, BackgroundStyle and Shadow objects. Most setters
 * store a mapped value, ask the TextStickerDrawer in layout to re-lay the text through
 * updateForChange or updateLayout, and then invalidate the attached view's cache.
 * layoutInitialBounds must run once a view is attached: it wraps the text, sizes and centres the
 * bounds, and enables callbacks. exportStateJson and importStateJson round-trip the state, and
 * renderBitmap draws a rebuilt copy of the sticker into a bitmap.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import app.common.util.helper.MessageBuilder;
import sticker.api.JsonRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextSticker extends StickerItem implements StickerText {
    /**
     * Shared by every instance and reassigned from a string resource in each constructor before
     * TextProperties is built, so a new sticker starts with that localized text.
     */
    public static String DEFAULT_TEXT = "";
    /**
     * Built last in the constructor from this instance; it owns line splitting, measuring, arc
     * layout and drawing, and reads this sticker's fields back through its item and sticker
     * references.
     */
    public final TextStickerDrawer layout;
    public final float maxTextWidth;
    /**
     * Final, so importStateJson copies the restored values into this object rather than replacing
     * it.
     */
    public final Shadow shadow;
    /**
     * Both minimums are overwritten with 50dp at the end of the constructor.
     */
    public int minWidth;
    public int minHeight;
    public BackgroundStyle backgroundStyle;
    public TextProperties textProps;
    /**
     * One colour per non-space entry of layout.linearLayout.chars, in order; refreshText,
     * setTextColor and setGradientColors rebuild it from scratch, and setRangeColor edits entries
     * in place.
     */
    public List<Integer> colorList;
    /**
     * Pixel values; -1 means not yet chosen.
     */
    public float paddingLeft, paddingRight, paddingTop, paddingBottom, lineSpacing;
    /**
     * Stretch factors kept between 0.2 and 5 by the slider setters; 1 means no stretch.
     */
    public float scaleX, scaleY;
    /**
     * textChanged only ever becomes true through setText, or is restored by importStateJson.
     */
    public boolean autoLayout, textChanged;
    /**
     * Each listener's onComplete runs on every refreshText once the first layout pass has
     * finished; duplicates are not filtered, so a listener added twice fires twice.
     */
    public List<Callback> listeners;

    public TextSticker(Context context) {
        super(context);
        this.minWidth = 0;
        this.minHeight = 0;
        this.paddingLeft = -1;
        this.paddingRight = -1;
        this.paddingTop = -1;
        this.paddingBottom = -1;
        this.lineSpacing = -1;
        this.scaleX = 1;
        this.scaleY = 1;
        this.backgroundStyle = new BackgroundStyle();
        this.autoLayout = true;
        this.textChanged = false;
        this.shadow = new Shadow(0, 0, 0, 0);
        this.colorList = new ArrayList<>();
        this.listeners = new ArrayList<>();
        this.layout = new TextStickerDrawer(this);

        // This must come before new TextProperties() on the next line, whose constructor copies
        // DEFAULT_TEXT into text.
        DEFAULT_TEXT = context.getString(R.string.double_tap_to_edit_text);
        textProps = new TextProperties();
        // The side and bottom resize handles exist only for straight text; setCurveAngle removes
        // or restores them as the angle leaves or returns to zero.
        initControlRect(ControlPoint.MIDDLE_RIGHT);
        initControlRect(ControlPoint.MIDDLE_BOTTOM);
        maxTextWidth = BitmapUtils.dpToPx(300, context);

        // The layout, colour list and text properties all exist by this point, which refreshText
        // needs; no view is attached yet, so nothing is invalidated.
        refreshText(textProps.text, UpdateReason.TEXT);
        // Passing -1 loads the bundled default font and its typeface even without a view, then
        // refreshes the text a second time with the FONT reason.
        setFontResId(-1);
        minWidth = BitmapUtils.dpToPx(50, context);
        minHeight = BitmapUtils.dpToPx(50, context);
    }

    @Override
    public int getShadowOffsetX() {
        // Each getter here is the inverse of its setter's mapping, for example shadowDx in 0..20
        // back to 0..100, and the int cast drops any fraction.
        return (int) BitmapUtils.mapRange(shadow.shadowDx, 0f, 20f, 0f, 100f);
    }

    @Override
    public int getOutlineWidth() {
        // Reads the outline thickness that setOutline stores in curve on a 0..0.05 scale.
        return (int) BitmapUtils.mapRange(textProps.curve, 0f, 0.05f, 0f, 100f);
    }

    @Override
    public int getBackgroundCornerRadius() {
        // Reads borderWidth, the field setBackgroundCornerRadius writes on a 0..30 scale.
        return (int) BitmapUtils.mapRange(backgroundStyle.borderWidth, 0f, 30f, 0f, 100f);
    }

    @Override
    public int getBackgroundBorderWidth() {
        // Reads radius, the field setBackgroundBorder writes on a 0..10 scale.
        return (int) BitmapUtils.mapRange(backgroundStyle.radius, 0f, 10f, 0f, 100f);
    }

    @Override
    public int getBackgroundHorizontalPadding() {

        return (int) BitmapUtils.mapRange(backgroundStyle.horizontalPadding, 0f, 35f, 0f, 100f);
    }

    @Override
    public void drawControls(Canvas canvas) {
        // Handle drawing is delegated to the inherited drawer, not to the text layout.
        drawer.draw(canvas);
    }

    @Override
    public void layoutInitialBounds() {
        // -1 marks padding and spacing that have not been set yet. They are filled in with 5dp
        // padding and 8dp line spacing the first time editing starts, and values restored by
        // importStateJson are kept.
        if (paddingLeft == -1) {
            paddingLeft = BitmapUtils.dpToPx(5, view.getContext());
        }
        if (paddingRight == -1) {
            paddingRight = BitmapUtils.dpToPx(5, view.getContext());
        }
        if (paddingTop == -1) {
            paddingTop = BitmapUtils.dpToPx(5, view.getContext());
        }
        if (paddingBottom == -1) {
            paddingBottom = BitmapUtils.dpToPx(5, view.getContext());
        }
        if (lineSpacing == -1) {
            lineSpacing = BitmapUtils.dpToPx(8, view.getContext());
        }
        BitmapUtils.dpToPx(100, view.getContext());
        BitmapUtils.dpToPx(60, view.getContext());
        // The font size is forced to 30dp for the first layout, the style is applied so
        // measureText uses that size, and the text is split into lines before any wrapping is
        // measured.
        float d2 = BitmapUtils.dpToPx(30, layout.sticker.context);
        layout.item.textProps.fontSize = d2;
        layout.applyTextStyle();
        layout.linearLayout.splitLines();

        //compute new bounds from split text
        float[] boundsFromSplitText;
        // With no characters the text adds no size, and the box is built only from the background
        // border and padding below.
        if (layout.linearLayout.chars.length == 0) {
            boundsFromSplitText = new float[]{0, 0};
        } else {
            // wrap every line whose words grow wider than three quarters of the view
            List<TextStickerDrawer.TextLine> wrappedLines = new ArrayList<>();
            // For a drawing rect 1080px wide, a line may grow to 810px before it wraps.
            float maxLineWidth = layout.stickerView.getDrawingRect().width() * 3.0F / 4.0F;
            float textWidth = 0;
            float textHeight = 0;
            for (TextStickerDrawer.TextLine line : layout.linearLayout.lines) {
                StringBuilder builder = new StringBuilder();
                float lineHeight = 0;
                float lineWidth = 0;
                // Each word is appended and the whole trimmed prefix is re-measured, so lineWidth
                // always holds the width of the current line so far and lineHeight its tallest
                // measurement.
                for (String word : line.words) {
                    builder.append(word);
                    builder.append(" ");
                    int[] size = layout.measureText(builder.toString().trim());
                    lineWidth = size[0];
                    lineHeight = Math.max(size[1], lineHeight);
                    // Once the prefix is too wide, everything before the current word becomes a
                    // finished line, its height and one line spacing are added, and a new line
                    // starts with the word alone at its own measured size.
                    if (lineWidth > maxLineWidth) {
                        String current = builder.toString().trim();
                        String head = current.substring(0, current.length() - word.length());
                        wrappedLines.add(new TextStickerDrawer.TextLine(head));
                        textWidth = Math.max(textWidth, layout.measureText(head)[0]);
                        textHeight = lineHeight + layout.item.lineSpacing + textHeight;
                        int[] wordSize = layout.measureText(word);
                        lineWidth = wordSize[0];
                        lineHeight = wordSize[1];
                        builder = MessageBuilder.startWith(word, " ");
                    }
                }
                // The remaining words of the source line become its last wrapped line.
                wrappedLines.add(new TextStickerDrawer.TextLine(builder.toString().trim()));
                textWidth = Math.max(textWidth, lineWidth);
                // The first line adds only its height; each later line adds spacing plus height,
                // so two 40px lines with 20px spacing give 40 + 20 + 40 = 100.
                if (textHeight == 0) {
                    textHeight += lineHeight;
                } else {
                    textHeight = lineHeight + layout.item.lineSpacing + textHeight;
                }
            }
            TextStickerDrawer.TextLine[] lines = new TextStickerDrawer.TextLine[wrappedLines.size()];
            for (int i = 0; i < wrappedLines.size(); i++) {
                lines[i] = wrappedLines.get(i);
            }
            // The wrapped lines replace the split result, so later drawing uses the wrapped
            // breaks.
            layout.linearLayout.lines = lines;
            TextSticker sticker = layout.item;
            // Text size plus the padding on both sides, plus the inherited getPadding2 value on
            // each side, gives the size of the text box.
            float contentWidth = sticker.paddingLeft + sticker.paddingRight + textWidth;
            float contentHeight = sticker.paddingTop + sticker.paddingBottom + textHeight;
            boundsFromSplitText = new float[]{sticker.getPadding2() * 2.0F + contentWidth,
                    layout.item.getPadding2() * 2.0F + contentHeight};
        }

        // The box width adds the background border (radius) and horizontal padding on both sides,
        // converted from dp; mViewHeight and width hold the same value.
        float mViewHeight = boundsFromSplitText[0] + backgroundStyle.getRadiusPx(context) * 2 + backgroundStyle.getHorizontalPaddingPx(context) * 2;
        float width = mViewHeight;
        float height = boundsFromSplitText[1] + backgroundStyle.getRadiusPx(context) * 2 + backgroundStyle.getVerticalPaddingPx(context) * 2;
        // Centring: in a drawing rect from 0 to 1000 wide, a 400px box gets left = 0 + 500 - 200 =
        // 300.
        float left = view.getDrawingRect().left + view.getDrawingRect().width() / 2.0F - width / 2;
        float top = view.getDrawingRect().top + view.getDrawingRect().height() / 2.0F - height / 2;
        float right = left + width;
        float bottom = top + height;

        //center the sticker in the drawing rect
        bounds = new RectF(left, (int) top, right, bottom);

        // autoLayout is off only for this update and is switched back on straight after. setBackgroundVerticalPadding,
        // setBackgroundHorizontalPadding and setBackgroundBorder use the same bracket.
        autoLayout = false;
        layout.updateLayout();
        autoLayout = true;
        // Set only after the first full layout; refreshText checks it before notifying listeners.
        flippedHorizontally = true;
    }

    @Override
    public void onOffsetChanged(float dx, float dy) {
        // Called when the sticker is moved by dx, dy: the cached text bounds are shifted by the
        // same amount, then the lines are re-split and placed again if bounds exist.
        TextStickerDrawer.LinearLayout2 lineLayout = layout.linearLayout;
        RectF customBounds = lineLayout.cachedBounds;
        if (customBounds != null) {
            customBounds.offset(dx, dy);
        }
        lineLayout.splitLines();
        if (lineLayout.getBounds() != null) {
            lineLayout.layoutLines();
        }
        // Curved text is laid out again along its arc after the move, always with clockwise reset
        // to false and only once the sticker has bounds.
        if (layout.item.textProps.curveAngle > 0.0F) {
            TextStickerDrawer.ArcLayout curve = layout.arcLayout;
            curve.clockwise = false;
            if (layout.sticker.bounds != null) {
                layout.applyTextStyle();
                curve.layoutArcText();
            }
        }
    }

    @Override
    public String exportStateJson() {
        // saveState fills the inherited fields; the style objects go in as JSON strings from
        // JsonRegistry, so the result nests JSON inside the outer Gson JSON.
        final SavedState state = new SavedState();
        saveState(state);
        state.backgroundJson = JsonRegistry.getInstance().toJson(backgroundStyle);
        state.textStyleJson = JsonRegistry.getInstance().toJson(textProps);
        // A snapshot of the current line layout (text, characters, lines, bounds, character
        // positions) is saved so importStateJson can restore it without splitting the text again.
        TextStickerDrawer.LayoutCache cache = new TextStickerDrawer.LayoutCache();
        TextStickerDrawer.LinearLayout2 lineLayout = layout.linearLayout;
        cache.text = lineLayout.text;
        cache.chars = lineLayout.chars;
        cache.lines = lineLayout.lines;
        cache.bounds = lineLayout.cachedBounds;
        cache.charPositions = lineLayout.charPositions;
        state.layoutJson = JsonRegistry.getInstance().toJson(cache);
        if (shadow != null) {
            state.shadowJson = JsonRegistry.getInstance().toJson(shadow);
        }
        state.scaleY = scaleY;
        state.scaleX = scaleX;
        state.textChanged = textChanged;
        state.paddingLeft = paddingLeft;
        state.paddingRight = paddingRight;
        state.paddingTop = paddingTop;
        state.paddingBottom = paddingBottom;
        // The list itself is referenced here, not copied; it is serialized at once on return.
        state.charColors = colorList;
        state.lineSpacing = lineSpacing;
        return new Gson().toJson(state);
    }

    @Override
    public void importStateJson(String json) {
        // The restore order matters. textProps must be replaced before setCurveAngle reads it
        // through getCurveAngle, and the line layout is copied verbatim from the cache before the
        // single updateLayout at the end, rather than being re-split.
        final SavedState savedState = new Gson().fromJson(json, SavedState.class);
        // restoreState brings back the inherited fields before this class's own values are
        // applied.
        restoreState(savedState);
        this.scaleY = savedState.scaleY;
        this.scaleX = savedState.scaleX;
        this.paddingLeft = savedState.paddingLeft;
        this.paddingTop = savedState.paddingTop;
        this.paddingRight = savedState.paddingRight;
        this.paddingBottom = savedState.paddingBottom;
        this.colorList = savedState.charColors;
        this.textChanged = savedState.textChanged;
        this.lineSpacing = savedState.lineSpacing;
        // If shadowJson yields null, the sticker keeps its current shadow.
        final Shadow style = JsonRegistry.getInstance().fromJson(savedState.shadowJson, Shadow.class);
        if (style != null) {
            shadow.shadowColor = style.shadowColor;
            shadow.shadowDx = style.shadowDx;
            shadow.shadowDy = style.shadowDy;
            shadow.shadowRadius = style.shadowRadius;
        }
        // The whole TextProperties object is replaced, including text, font, colours and style
        // flags.
        textProps = JsonRegistry.getInstance().fromJson(savedState.textStyleJson, TextProperties.class);
        // Reapplying the restored angle rebuilds the resize handles and curve for it. getCurveAngle
        // returns an int, so the angle passes through the 0..100 slider scale on the way.
        setCurveAngle(getCurveAngle());
        // backgroundStyle is replaced with the restored one before the cached layout is copied in
        // and laid out.
        backgroundStyle = JsonRegistry.getInstance().fromJson(savedState.backgroundJson, BackgroundStyle.class);
        TextStickerDrawer.LayoutCache cache = JsonRegistry.getInstance().fromJson(savedState.layoutJson, TextStickerDrawer.LayoutCache.class);
        TextStickerDrawer.LinearLayout2 lineLayout = layout.linearLayout;
        lineLayout.text = cache.text;
        lineLayout.chars = cache.chars;
        lineLayout.lines = cache.lines;
        lineLayout.cachedBounds = cache.bounds;
        lineLayout.charPositions = cache.charPositions;
        // One layout pass lays out the restored lines with all the restored values.
        layout.updateLayout();
    }

    @Override
    public void setAlignType(AlignType alignType) {
        // Alignment only moves lines within the existing layout, so the ALIGN reason is enough to
        // update it.
        textProps.alignment = alignType;
        layout.updateForChange(UpdateReason.ALIGN);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void drawOnWindow(Canvas canvas) {
        // Drawing the sticker on the window is handed to the layout's drawContent.
        layout.drawContent(canvas);
    }

    @Override
    public void setBackgroundOpacity(int opacity) {
        // Opacity is stored as given, 0..255 with 255 the default, and only triggers a redraw.
        backgroundStyle.alpha = opacity;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setTextColor(int textColor) {
        // Every non-space character gets the new colour and any per-range or gradient colours are
        // discarded; text "Hi yo" gives four entries.
        textProps.textColor = textColor;
        colorList.clear();
        for (int i = 0; i < layout.linearLayout.chars.length; i++) {
            if (!layout.linearLayout.chars[i].equals(" ")) {
                colorList.add(textProps.textColor);
            }
        }
        // Clearing the texture resource also sets colors to null, so the solid colour is what gets
        // drawn.
        textProps.setBitmapResource(-1);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setBackgroundCornerRadius(int cornerRadius) {
        // Slider 0..100 maps onto 0..30 in borderWidth; bounds and layout are left alone and only
        // a redraw follows.
        backgroundStyle.borderWidth = BitmapUtils.mapRange((float) cornerRadius, 0.0f, 100.0f, 0.0f, 30.0f);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setText(String input) {
        // Null or empty input is ignored, so this path never empties the text.
        if (input == null || input.isEmpty()) {
            return;
        }
        // textChanged is raised only when there was earlier non-empty text and the new text
        // differs; it is never cleared here.
        if (!TextUtils.isEmpty(textProps.text)) {
            if (!textProps.text.equals(input)) {
                textChanged = true;
            }
        }
        // originalText records only the first text ever set. Later edits leave it alone, and it is
        // what style toggles and clearStyles fall back to.
        if (textProps.originalText.isEmpty()) {
            textProps.originalText = input;
        }
        // ALL_CAP takes priority: upper-case wins, SMALL_CAP alone gives title case, so "hello
        // WORLD" becomes "Hello World".
        if (!hasStyle(TextStyle.ALL_CAP)) {
            if (hasStyle(TextStyle.SMALL_CAP)) {
                input = toTitleCase(input);
            }
        } else {
            input = input.toUpperCase();
        }
        refreshText(input, UpdateReason.TEXT);
    }

    @Override
    public String getText() {
        return textProps.text;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The solid colour is kept in shape, and the drawable resource id (color) and its cached
        // bitmap are cleared.
        backgroundStyle.shape = color;
        backgroundStyle.bitmap = null;
        backgroundStyle.color = -1;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setBackgroundGradientResId(int resId) {
        // The cached decoded bitmap is dropped when the id changes or is cleared, so getBitmap
        // decodes the new one; the same id keeps the cache.
        if (resId == -1 || backgroundStyle.color != resId) {
            backgroundStyle.bitmap = null;
        }
        backgroundStyle.color = resId;
        // Choosing a drawable resets the solid colour in shape to 0.
        backgroundStyle.shape = 0;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setTextOpacity(int opacity) {
        textProps.opacity = opacity;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public int getBackgroundOpacity() {
        // Returns the 0..255 alpha stored by setBackgroundOpacity.
        return backgroundStyle.alpha;
    }

    @Override
    public int getBackgroundGradientResId() {
        // -1 when no drawable resource is set.
        return backgroundStyle.color;
    }

    @Override
    public int getBackgroundColor() {
        // Returns the solid colour that setBackgroundColor keeps in shape.
        return backgroundStyle.shape;
    }

    @Override
    public int getShadowBlur() {
        return (int) BitmapUtils.mapRange(shadow.shadowRadius,
                0.0f, 20.0f, 0.0f, 100.0f);
    }

    @Override
    public int getShadowColor() {
        // Returns the ARGB colour int stored as given.
        return shadow.shadowColor;
    }

    @Override
    public int getShadowOffsetY() {
        return (int) BitmapUtils.mapRange(shadow.shadowDy,
                0.0f, 20.0f, 0.0f, 100.0f);
    }

    @Override
    public int getBackgroundVerticalPadding() {

        return (int) BitmapUtils.mapRange(backgroundStyle.verticalPadding,
                0.0f, 35.0f, 0.0f, 100.0f);
    }

    @Override
    public int getOutlineColor() {
        return textProps.strokeColor;
    }

    @Override
    public int getVerticalScale() {
        // The stretch factor, 0.2 to 5, maps back onto 0..100 and is truncated, so 0.2 reads as 0
        // and 5 as 100.
        return (int) BitmapUtils.mapRange(scaleY,
                0.2f, 5.0f, 0f, 100f);

    }

    @Override
    public int getHorizontalScale() {
        return (int) BitmapUtils.mapRange(scaleX,
                0.2f, 5.0f, 0f, 100f);
    }

    @Override
    public void setHorizontalScale(int value) {
        // radius holds the new horizontal stretch factor, 0.2 to 5, taken from the slider value.
        float radius = BitmapUtils.mapRange((float) value,
                0.0f, 100.0f, 0.2f, 5.0f);
        float oldScaleX = this.scaleX;
        TextStickerDrawer.LinearLayout2 lineLayout = this.layout.linearLayout;
        if (lineLayout.getBounds() != null) {
            // stretch the text bounds horizontally, keeping them anchored for the current scale
            float width = lineLayout.getBounds().width() / oldScaleX * radius;
            float left = lineLayout.getBounds().left;
            TextSticker owner = this.layout.item;
            float scaleOffset = owner.scale - 1.0F;
            // x removes the offset caused by the sticker's own zoom (scale), and newLeft adds it
            // back for the new width, so at scale 1 the left edge stays put.
            float x = left - owner.getBoundsWidth() * scaleOffset / 2.0F;
            float newLeft = (this.layout.sticker.scale - 1.0F) * width / 2.0F + x;
            RectF newBounds = new RectF(newLeft, lineLayout.getBounds().top, width + newLeft, lineLayout.getBounds().bottom);
            // The new rectangle goes to the cached line bounds when there are any, otherwise to
            // the sticker's own bounds.
            if (lineLayout.cachedBounds == null) {
                this.layout.sticker.bounds = newBounds;
            } else {
                lineLayout.cachedBounds = newBounds;
            }
        }
        if (this.layout.item.textProps.curveAngle > 0.0F) {
            // Arc letter spacing is adjusted from the old factor to the new one before scaleX is
            // overwritten.
            this.layout.arcLayout.updateSpacing(oldScaleX, radius);
        }
        this.scaleX = radius;
        this.layout.updateLayout();
        if (this.view != null) {
            this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setVerticalScale(int value) {
        // Same steps as setHorizontalScale, applied to the height and top edge with scaleY.
        float scale = BitmapUtils.mapRange(value,
                0.0f, 100.0f, 0.2f, 5.0f);
        float oldScaleY = this.scaleY;
        TextStickerDrawer.LinearLayout2 lineLayout = this.layout.linearLayout;
        if (lineLayout.getBounds() != null) {
            // stretch the text bounds vertically, keeping them anchored for the current scale
            float height = lineLayout.getBounds().height() / oldScaleY * scale;
            float top = lineLayout.getBounds().top;
            TextSticker owner = this.layout.item;
            float scaleOffset = owner.scale - 1.0F;
            float y = top - owner.getBoundsHeight() * scaleOffset / 2.0F;
            // At zoom scale 1 the top edge stays put and only the bottom moves.
            float newTop = (this.layout.sticker.scale - 1.0F) * height / 2.0F + y;
            RectF newBounds = new RectF(lineLayout.getBounds().left, newTop, lineLayout.getBounds().right, height + newTop);
            if (lineLayout.cachedBounds == null) {
                this.layout.sticker.bounds = newBounds;
            } else {
                lineLayout.cachedBounds = newBounds;
            }
        }
        if (this.layout.item.textProps.curveAngle > 0.0F) {
            this.layout.arcLayout.updateSpacing(oldScaleY, scale);
        }
        scaleY = scale;
        this.layout.updateLayout();
        if (this.view != null) {
            this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setBackgroundVerticalPadding(int padding) {
        // Both old and new values are read back as truncated 0..100 slider ints, the form
        // adjustSize receives.
        float oldPadding = getBackgroundVerticalPadding();
        this.backgroundStyle.verticalPadding = BitmapUtils.mapRange((float) padding, 0f, 100f, 0f, 35f);

        float newPadding = getBackgroundVerticalPadding();
        final RectF bounds = this.bounds;
        // With no bounds yet the new padding is stored but the box is not resized or redrawn.
        if (bounds != null) {
            // adjustSize turns the old and new padding, a factor of 2 and the current height into
            // the new box height, and the top is re-anchored for the zoom scale as in
            // setVerticalScale.
            float height = MessageBuilder.adjustSize(newPadding, oldPadding, 2f, bounds.height());
            float y = bounds.top - (getBoundsHeight() * (scale - 1)) / 2;
            float py = y + (height * (scale - 1)) / 2;
            this.bounds = new RectF(bounds.left, py, bounds.right, height + py);
            this.autoLayout = false;
            this.layout.updateForChange(UpdateReason.PADDING);
            this.autoLayout = true;
            if (this.view != null) {
                this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
            }
        }
    }

    @Override
    public void setBackgroundBorder(int width, int color) {
        // Slider width 0..100 maps onto radius 0..10, which layoutInitialBounds converts from dp
        // and adds on each side of the box; the border colour is kept in spread.
        backgroundStyle.radius = BitmapUtils.mapRange(width, 0.0f, 100.0f, 0.0f, 10.0f);
        backgroundStyle.spread = color;
        autoLayout = false;
        // autoLayout is switched off for this one update and back on at once.
        layout.updateForChange(UpdateReason.OTHER);
        autoLayout = true;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public int getBackgroundBorderColor() {
        // Returns the border colour stored in spread.
        return backgroundStyle.spread;
    }

    @Override
    public void setBackgroundHorizontalPadding(int padding) {
        float maxWidth = getBackgroundHorizontalPadding();
        // This is the horizontal counterpart of setBackgroundVerticalPadding, using 0..35 of horizontal background
        // padding.
        this.backgroundStyle.horizontalPadding = BitmapUtils.mapRange((float) padding, 0f, 100f, 0f, 35f);

        float newWidth = getBackgroundHorizontalPadding();
        final RectF bounds = this.bounds;
        if (bounds != null) {
            // adjustSize gives the new box width from the old and new padding, a factor of 2 and
            // the current width, and the left edge is re-anchored for the zoom scale.
            float width = MessageBuilder.adjustSize(newWidth, maxWidth, 2f, bounds.width());
            float x = bounds.left - (getBoundsWidth() * (scale - 1)) / 2;
            float px = x + (width * (scale - 1)) / 2;
            this.bounds = new RectF(px, bounds.top, px + width, bounds.bottom);
            this.autoLayout = false;
            this.layout.updateForChange(UpdateReason.PADDING);
            this.autoLayout = true;
            if (this.view != null) {
                this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
            }
        }
    }

    @Override
    public List<Integer> getColorList() {
        // The live list is returned, so changes by the caller show up in drawing.
        return this.colorList;
    }

    @Override
    public void setOutline(int width, int color) {
        // Width 0..100 maps onto curve 0..0.05, and the outline colour goes to strokeColor; no
        // layout pass follows, only a redraw.
        textProps.curve = BitmapUtils.mapRange((float) width, 0f, 100f, 0f, 0.05f);
        textProps.strokeColor = color;

        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public int getTextColor() {
        // The solid colour last set; per-character colours live in colorList.
        return this.textProps.textColor;
    }

    @Override
    public void setCurveAngle(int value) {
        // The sign gives the direction; zero counts as -1 but yields angle 0, so getCurveAngle
        // still reports 0.
        textProps.curveDirection = value > 0 ? 1 : -1;
        // The magnitude maps 0..100 onto 0..360 degrees, so -100 gives a full circle bending in
        // the -1 direction.
        textProps.curveAngle = BitmapUtils.mapRange((float) Math.abs(value),
                (float) 0, (float) 100, (float) 0, (float) 360);
        // Side and bottom resize handles exist only for straight text.
        if (textProps.curveAngle == 0) {
            initControlRect(ControlPoint.MIDDLE_RIGHT);
            initControlRect(ControlPoint.MIDDLE_BOTTOM);
        } else {
            clearControlRect(ControlPoint.MIDDLE_RIGHT);
            clearControlRect(ControlPoint.MIDDLE_BOTTOM);
        }
        layout.updateForChange(UpdateReason.CURVE);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public int getCurveAngle() {
        // The direction becomes the sign of the 0..100 result, and the int cast truncates, so
        // values near a whole step can lose one.
        if (this.textProps.curveDirection > 0) {
            return (int) BitmapUtils.mapRange(this.textProps.curveAngle,
                    0.0f, 360.0f, 0.0f, 100.0f);
        }
        return -(int) BitmapUtils.mapRange(this.textProps.curveAngle,
                0.0f, 360.0f, 0.0f, 100.0f);
    }

    @Override
    public void setShadow(int offsetX, int offsetY, int blur, int color) {
        // Offsets and blur each map from 0..100 onto 0..20, and all four shadow fields are
        // overwritten together.
        float sdx = BitmapUtils.mapRange(offsetX, (float) 0, (float) 100, (float) 0, (float) 20);
        float sdy = BitmapUtils.mapRange(offsetY, (float) 0, (float) 100, (float) 0, (float) 20);

        float sdr = BitmapUtils.mapRange(blur, (float) 0, (float) 100, (float) 0, (float) 20);

        this.shadow.shadowColor = color;
        this.shadow.shadowDx = sdx;
        this.shadow.shadowDy = sdy;
        this.shadow.shadowRadius = sdr;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setFontResId(int fontResId) {
        Log.d("debugtag", MessageBuilder.start("before setFontRes viewRect")
                .append(this.bounds).toString());
        // -1 selects the bundled default font and always loads its typeface; any other id loads a
        // typeface only when a view is attached.
        if (fontResId == -1) {
            this.textProps.font = new FontSource(R.font.font_default);
            this.textProps.typeface = ResourcesCompat.getFont(this.context, R.font.font_default);
        } else {
            this.textProps.font = new FontSource(fontResId);
            if (this.view != null) {
                this.textProps.typeface = ResourcesCompat.getFont(this.context, fontResId);
            }
        }
        // The current text is passed through refreshText again, which re-lays it with the FONT
        // reason and resets colorList to the solid colour.
        String fontPath = this.textProps.text;
        refreshText(fontPath, UpdateReason.FONT);
        if (this.view != null) {
            this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
        Log.d("debugtag", MessageBuilder.start("after setFontRes viewRect")
                .append(this.bounds).toString());
    }

    @Override
    public int getTextGradientResId() {
        return this.textProps.bitmapResId;
    }

    @Override
    public void setOriginalText(String originalText) {
        this.textProps.originalText = originalText;
    }

    @Override
    public int getTextOpacity() {
        return this.textProps.opacity;
    }

    @Override
    public int getFontResId() {
        FontSource fontSource = this.textProps.font;
        // Returns -1 when no font is set, and also for a file font, whose FontSource stores -1.
        if (fontSource == null) {
            return -1;
        }
        return fontSource.fontResId;
    }

    @Override
    public File getFontFile() {
        FontSource fontSource = this.textProps.font;
        if (fontSource == null) {
            // Null when no font is set or the font came from a resource id.
            return null;
        }
        return fontSource.fontFile;
    }

    @Override
    public void setFontFile(File fontFile) {
        // The typeface is created only when a view is attached; updateForChange is used directly,
        // so unlike setFontResId the per-character colours are kept.
        this.textProps.font = new FontSource(fontFile);
        if (this.view != null) {
            this.textProps.typeface = Typeface.createFromFile(fontFile);
        }
        this.layout.updateForChange(UpdateReason.FONT);
        if (this.view != null) {
            this.view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public int[] getGradientColors() {

        return this.textProps.colors;
    }

    @Override
    public void setGradientColors(int[] colors) {

        colorList.clear();
        // Colours are handed out in turn over the non-space characters, with length wrapping
        // modulo colors.length, so a two-colour array alternates.
        for (int i = 0, length = 0; i < layout.linearLayout.chars.length; i++) {
            if (!layout.linearLayout.chars[i].equals(" ")) {
                length = MessageBuilder.addAndAdvance(colors[length % colors.length], colorList, length, 1);
            }
        }
        // setBitmapResource also sets colors to null, so colors must be assigned after it.
        textProps.setBitmapResource(-1);
        this.textProps.colors = colors;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setRangeColor(int color, int start, int end) {
        // The colour is applied to colorList entries from start up to end-1, and only when
        // both ends fall within the character count. Entries past the end of colorList are
        // skipped.
        if (start < layout.linearLayout.chars.length && end <= layout.linearLayout.chars.length) {
            // Indices run over colorList, which holds only non-space characters, so start 1 and
            // end 3 recolour its second and third entries.
            for (; start < end; start++) {
                if (start < colorList.size()) {
                    colorList.set(start, color);
                }
            }
        }
        // The texture is cleared even when no entry changed, so the per-character colours are what
        // gets drawn.
        textProps.setBitmapResource(-1);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setTextGradientResId(int value) {
        // setBitmapResource also sets the gradient colours to null, so the texture replaces any
        // gradient.
        this.textProps.setBitmapResource(value);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public Bitmap renderBitmap(int textureSize) {
        try {
            // Zero width or height returns null, as does any exception or OutOfMemoryError while
            // rendering.
            if (getBoundsHeight() != 0f && getBoundsWidth() != 0f) {
                // The longer side is fitted to textureSize: bounds of 400x200 with 1024 give scale
                // 2.56 and a 1024x512 bitmap.
                float scale = (textureSize * 1f) / Math.max(getBoundsWidth(), getBoundsHeight());
                int w = (int) (getBoundsWidth() * scale);
                int h = (int) (getBoundsHeight() * scale);
                // The offsets place the unscaled bounds so that their centre is the bitmap's
                // centre: dx = 400 * 1.56 / 2 = 312, and 312 + 200 = 512 = 1024 / 2.
                float dx = (getBoundsWidth() * (scale - 1)) / 2;
                float dy = (getBoundsHeight() * (scale - 1)) / 2;
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // Drawing happens on a copy rebuilt from exportStateJson, so this sticker's own bounds,
                // scale and rotation are left unchanged.
                TextSticker item = new TextSticker(context);
                item.moving = true;
                item.autoLayout = false;
                item.importStateJson(exportStateJson());
                item.attachToView(view);
                //compute scale and position
                item.rotation = 0;
                item.scale = scale;
                item.bounds = new RectF(dx, dy, getBoundsWidth() + dx, getBoundsHeight() + dy);
                item.layout.updateLayout();
                Canvas canvas = new Canvas(bmp);
                item.layout.drawContent(canvas);
                return bmp;
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        return null;
    }

    @Override
    public void setStyle(TextStyle textStyle, boolean value) {
        switch (textStyle) {
            case BOLD:
                textProps.boldEnabled = value;
                break;
            case ITALIC:
                textProps.italicEnabled = value;
                break;
            // The flag is set before setText so the case change sees it; turning ALL_CAP on clears
            // SMALL_CAP, and turning it off restores originalText.
            case ALL_CAP:
                textProps.allCapsEnabled = value;
                if (!textProps.allCapsEnabled) {
                    setText(textProps.originalText);
                } else {

                    textProps.smallCapsEnabled = false;
                    setText(textProps.text);
                }
                break;
            // The mirror of ALL_CAP: enabling SMALL_CAP clears ALL_CAP and title-cases the current
            // text.
            case SMALL_CAP:
                textProps.smallCapsEnabled = value;
                if (!textProps.smallCapsEnabled) {
                    setText(textProps.originalText);
                } else {
                    textProps.allCapsEnabled = false;
                    setText(textProps.text);
                }
                break;
            case UNDERLINE:
                textProps.underlineEnabled = value;
                break;
        }
        // A STYLE layout pass follows every case, including bold, italic and underline, which
        // change no text.
        layout.updateForChange(UpdateReason.STYLE);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public boolean hasStyle(TextStyle style) {
        // NORMAL, and any style not listed, reports false.
        switch (style) {
            case NORMAL:
                break;
            case BOLD:
                return textProps.boldEnabled;
            case ITALIC:
                return textProps.italicEnabled;
            case ALL_CAP:
                return textProps.allCapsEnabled;
            case SMALL_CAP:
                return textProps.smallCapsEnabled;
            case UNDERLINE:
                return textProps.underlineEnabled;
        }
        return false;
    }

    @Override
    public void clearStyles() {
        // The flags are cleared before setText so originalText is put back without any case
        // change.
        textProps.underlineEnabled = false;
        textProps.boldEnabled = false;
        textProps.allCapsEnabled = false;
        textProps.italicEnabled = false;
        textProps.smallCapsEnabled = false;
        setText(textProps.originalText);
        layout.updateForChange(UpdateReason.STYLE);
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public void setCallback(Callback callback) {
        // Callbacks are appended and never removed here.
        listeners.add(callback);
    }

    @Override
    public void attachToView(StickerWindowViewImpl view) {
        // The superclass stores the view first, so layout.attach receives the new view and not
        // null.
        super.attachToView(view);
        this.layout.attach(this.view);
    }

    @Override
    public void drawContent(RectF rectF, Canvas canvas) {
        // Drawing into a given rectangle is handed to the layout's drawWithMatrix.
        layout.drawWithMatrix(rectF, canvas);
    }

    /**
     * input must not be null, since it is trimmed before use.
     */
    public final void refreshText(String input, UpdateReason reason) {
        textProps.text = input.trim();
        // The layout is updated before colorList is rebuilt, because the rebuild counts the
        // non-space characters of the new layout.
        layout.updateForChange(reason);
        colorList.clear();
        for (int i = 0; i < layout.linearLayout.chars.length; i++) {
            if (!layout.linearLayout.chars[i].equals(" ")) {
                colorList.add(textProps.textColor);
            }
        }
        // Listeners are notified only once flippedHorizontally is true. layoutInitialBounds sets it at
        // its very end, so the refresh in the constructor and the layout pass during the first
        // edit never fire callbacks.
        if (flippedHorizontally) {
            for (Callback callback : listeners) {
                callback.onComplete();
            }
        }
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    public final String toTitleCase(String input) {
        // Splitting on single spaces and skipping empty pieces collapses runs of spaces, so "hELLO
        // wORLD" becomes "Hello World".
        String[] words = input.trim().split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase()).append(" ");
            }
        }
        return sb.toString().trim();
    }

    @Override
    public boolean isTextChanged() {
        // Stays false until setText replaces non-empty text with different text.
        return textChanged;
    }

    /**
     * Passed to the layout's updateForChange to say which property changed.
     */
    public enum UpdateReason {
        FONT,
        CURVE,
        TEXT,
        PADDING,
        ALIGN,
        STYLE,
        OTHER
    }

    /**
     * Offsets and blur are kept on a 0..20 scale by setShadow; the colour is an ARGB int.
     */
    public static class Shadow {
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;
        public int shadowColor;

        public Shadow(float r, float dx, float dy, int color) {
            shadowRadius = r;
            shadowDx = dx;
            shadowDy = dy;
            shadowColor = color;
        }
    }

    public static class BackgroundStyle {
        /**
         * shape holds the solid colour, color a drawable resource id (-1 for none), radius the
         * border width in dp, borderWidth the corner value, and spread the border colour.
         */
        public int shape;
        public float borderWidth;
        public int alpha;
        public int color;
        public float radius;
        public float horizontalPadding;
        public float verticalPadding;
        public int spread;
        @FieldOnly
        public Bitmap bitmap;

        public BackgroundStyle() {
            horizontalPadding = 0;
            verticalPadding = 0;
            // Starts fully opaque with no drawable, border, padding or solid colour.
            alpha = 255;
            color = -1;
            spread = 0;
            radius = 0;
            shape = 0;
            borderWidth = 0;
            bitmap = null;
        }

        /**
         * Converts the 0..10 dp border width to pixels for layoutInitialBounds.
         */
        public float getRadiusPx(Context context) {
            return BitmapUtils.dpToPx(radius, context);
        }

        public float getHorizontalPaddingPx(Context context) {
            return BitmapUtils.dpToPx(horizontalPadding, context);
        }

        public float getVerticalPaddingPx(Context context) {
            return BitmapUtils.dpToPx(verticalPadding, context);
        }

        /**
         * Decodes the drawable once and caches it; returns null when no resource is set.
         */
        public Bitmap getBitmap(Context context) {
            if (color != -1 && bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), color);
            }
            return bitmap;
        }
    }

    public static class TextProperties {
        public String text;
        public int opacity;
        /**
         * curve holds the outline thickness (0..0.05) from setOutline; curveAngle holds the arc
         * angle in degrees and curveDirection its sign.
         */
        public float curve;
        public int strokeColor;
        public AlignType alignment;
        public boolean underlineEnabled;
        public boolean boldEnabled;
        public boolean italicEnabled;
        public boolean allCapsEnabled;
        public boolean smallCapsEnabled;
        public int textColor;
        public int[] colors;
        public int bitmapResId;

        public int curveDirection;
        @FieldOnly
        public Typeface typeface;
        @FieldOnly
        public Bitmap bitmap;
        public float fontSize;
        public float curveAngle;
        public FontSource font;
        public String originalText;

        public TextProperties() {
            alignment = AlignType.CENTER;
            font = null;
            // Text and outline start as opaque black in ARGB.
            textColor = -0x1000000;
            bitmapResId = -1;
            opacity = 255;
            curve = 0.0f;
            strokeColor = -0x1000000;
            // Copies DEFAULT_TEXT as it stands when the object is built.
            text = DEFAULT_TEXT;
            originalText = "";
            bitmap = null;

            // 13 is only the starting size; layoutInitialBounds replaces it with 30dp.
            fontSize = 13;
            curveAngle = 0;
            curveDirection = 0;

            boldEnabled = false;
            italicEnabled = false;
            allCapsEnabled = false;
            smallCapsEnabled = false;
            underlineEnabled = false;
        }

        /**
         * Decodes the texture once and caches it; null when bitmapResId is -1.
         */
        public Bitmap getBitmap(Context context) {
            if (bitmapResId != -1 && bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId);
            }
            return bitmap;
        }

        public void setBitmapResource(int resourceId) {
            // The cached bitmap is dropped when the id changes or is cleared; colors is always set
            // to null, so a texture and a gradient never apply together.
            if (resourceId == -1 || bitmapResId != resourceId) {
                bitmap = null;
            }
            bitmapResId = resourceId;
            colors = null;
        }

        public Typeface getTypeface(Context context) {
            // The typeface is loaded lazily and cached, from the resource id if set, otherwise
            // from the file; with no font it stays null.
            if (typeface == null && font != null) {
                if (font.fontResId != -1) {
                    typeface = ResourcesCompat.getFont(context, font.fontResId);
                } else if (font.fontFile != null) {
                    typeface = Typeface.createFromFile(font.fontFile);
                }
            }
            return typeface;
        }
    }

    /**
     * Exactly one of the two sources is set; fontResId is -1 when the font comes from a file.
     */
    public static class FontSource {
        public int fontResId;
        public File fontFile;

        public FontSource(int fontResId) {
            this.fontFile = null;
            this.fontResId = fontResId;
        }

        public FontSource(File fontFile) {
            this.fontResId = -1;
            this.fontFile = fontFile;
        }
    }

    public static class SavedState extends StickerItemState {
        /**
         * Gson keeps these initial values for keys missing from the JSON, so an absent scale reads
         * as 1 and absent textChanged as false.
         */
        public String textStyleJson = "";
        public String backgroundJson = "";
        public String shadowJson = "";
        public String layoutJson = "";
        public float paddingLeft;
        public float paddingRight;
        public float paddingTop;
        public float paddingBottom;
        public float lineSpacing;
        public float scaleX = 1;
        public float scaleY = 1;
        public List<Integer> charColors;
        public Boolean textChanged = false;
    }
}
