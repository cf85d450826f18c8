/*
 * Keeps a stack of EditorScreenState values in step with a ScreenStack of editor panels, and
 * routes button actions from those panels to the next panel to open. Each *OnClicked method first
 * checks that the top state is the one that owns the button. It then maps the action's enum
 * ordinal to a new state and a panel, pushing the state with pushViewState and the panel with
 * screenHost.pushWithoutRemove, so both stacks grow together. onBackPressed shrinks both; from the
 * layer screen it rebuilds them down to the creator screen plus an editor for the focused sticker.
 * Every state change is reported to an optional ViewStateListener, and most paths end by logging
 * the state chain.
 */
package app.editor.screens;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.textart.activities.EditorScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.StickerText;

import app.editor.handdraw.HandDrawStyleScreen;
import app.editor.background.BackgroundAdjustmentPanel;
import app.editor.background.BackgroundMainPanel;
import app.editor.background.BgImageLayerFragment;
import app.editor.background.BlackWhitePanel;
import app.editor.background.BrightnessPanel;
import app.editor.background.CropPanel;
import app.editor.background.FilterPanel;
import app.editor.background.PerspectiveFragment;
import app.editor.creator.EditorCreatorScreen;
import app.editor.decor.ui.DecorationBorderScreen;
import app.editor.decor.ui.DecoratorMenuScreen;
import app.editor.decor.ui.GradientDecorFragment;
import app.editor.decor.ui.LineDecorFragment;
import app.editor.decor.ui.OpacityDecorFragment;
import app.editor.decor.ui.StickerDecorFragment;
import app.editor.decor.ui.StickerImageEditScreen;
import app.editor.decor.ui.StickerTextImageEditScreen;
import app.editor.decor.ui.TextImageColorScreen;
import app.editor.decor.ui.TypographyScreen;
import app.layers.LayerScreenFragment;
import editor.text.panel.FontPanel;
import editor.text.panel.StylePanel;
import editor.text.panel.TextEditPanel;
import app.editor.text.color.PaletteScreen;
import app.editor.text.color.GradientScreen;
import app.editor.text.color.TextColorScreen;
import app.editor.text.color.TextColorWheelScreen;
import app.editor.text.color.TextPaletteScreen;
import app.editor.text.color.TextThemeScreen;
import app.editor.text.padding.BackgroundBorderScreen;
import app.editor.text.padding.BackgroundColorScreen;
import app.editor.text.padding.BackgroundCornerScreen;
import app.editor.text.padding.BackgroundGradientScreen;
import app.editor.text.padding.BackgroundOpacityScreen;
import app.editor.text.padding.PaddingScreen;
import app.editor.text.padding.TextBackgroundScreen;
import editor.text.screen.TextAdjustmentScreen;
import editor.text.screen.TextAlignScreen;
import editor.text.screen.TextAppearanceScreen;
import editor.text.screen.TextBorderScreen;
import editor.text.screen.TextCurveScreen;
import editor.text.screen.TextOpacityScreen;
import editor.text.screen.TextResizeScreen;
import editor.text.screen.TextShadowScreen;

import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;
import sticker.api.TextSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor puts the creator panel on screenHost at once, so screenHost, its container and
 * its host must be usable when this is built; every panel it creates receives this manager as its
 * first constructor argument.
 */
public class EditorViewStateManager {

    /**
     * Source of the focused sticker and of the view container; onBackPressed reads the focused
     * sticker and may clear the selection.
     */
    public final EditorHost editor;
    /**
     * Holds the panels; each push here is paired with a pushViewState so that the top panel and
     * the top state correspond.
     */
    public final ScreenStack screenHost;
    /**
     * State stack with the top at the end of the list; it is public and not final, so code that
     * edits it directly bypasses the listener callbacks.
     */
    public List<EditorScreenState> viewStates = new ArrayList<>();
    /**
     * Optional and null until assigned from outside, so the state push made inside the constructor
     * never reaches a listener.
     */
    public ViewStateListener listener;

    /**
     * Opens a background-image sub-panel for the given action. FILTER, LAYER, BLACK_WHITE and
     * ADJUSTMENT are accepted only while the background main screen is on top, and CROP,
     * PERSPECTIVE and BRIGHTNESS only while the adjustment panel is on top. Any mismatch returns
     * at once, without logging. The branches test ordinals, so they depend on BackgroundAction's
     * declaration order: FILTER_BUTTON is 0, LAYER_BUTTON 1, ADJUSTMENT_BUTTON 3 and so on.
     */
    public void backgroundImageOnClicked(BackgroundAction backgroundAction, BackgroundImage backgroundImage) {
        int ordinal = backgroundAction.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                // Ordinal 2, BLACK_WHITE_BUTTON, has no case here and passes through the switch
                // untouched; it is handled by the check after the branches.
                switch (ordinal) {
                    case 3:
                        if (getCurrentViewState() != EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE) {
                            return;
                        }
                        pushViewState(EditorScreenState.EDITOR_BG_IMAGE_ADJUSTMENT_VIEW_STATE);
                        screenHost.pushWithoutRemove(new BackgroundAdjustmentPanel(this, backgroundImage));
                        break;
                    case 4:
                        if (getCurrentViewState() != EditorScreenState.EDITOR_BG_IMAGE_ADJUSTMENT_VIEW_STATE) {
                            return;
                        }
                        pushViewState(EditorScreenState.EDITOR_BG_IMAGE_CROP_VIEW_STATE);
                        screenHost.pushWithoutRemove(new CropPanel(this, backgroundImage));
                        break;
                    case 5:
                        if (getCurrentViewState() != EditorScreenState.EDITOR_BG_IMAGE_ADJUSTMENT_VIEW_STATE) {
                            return;
                        }
                        pushViewState(EditorScreenState.EDITOR_BG_IMAGE_PERSPECTIVE_STATE);
                        screenHost.pushWithoutRemove(new PerspectiveFragment(this, backgroundImage));
                        break;
                    case 6:
                        if (getCurrentViewState() != EditorScreenState.EDITOR_BG_IMAGE_ADJUSTMENT_VIEW_STATE) {
                            return;
                        }
                        pushViewState(EditorScreenState.EDITOR_BG_IMAGE_BRIGHTNESS_STATE);
                        screenHost.pushWithoutRemove(new BrightnessPanel(this, backgroundImage));
                        break;
                }
            } else if (getCurrentViewState() != EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE) {
                return;
            } else {
                pushViewState(EditorScreenState.EDITOR_BG_IMAGE_LAYER_VIEW_STATE);
                screenHost.pushWithoutRemove(new BgImageLayerFragment(this, backgroundImage));
            }
        } else if (getCurrentViewState() != EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE) {
            return;
        } else {
            pushViewState(EditorScreenState.EDITOR_BG_IMAGE_FILTER_VIEW_STATE);
            screenHost.pushWithoutRemove(new FilterPanel(this, backgroundImage));
        }
        // Reached by every action that got past its state check, but only BLACK_WHITE_BUTTON
        // passes this test, so no action pushes two panels.
        if (backgroundAction == BackgroundAction.BLACK_WHITE_BUTTON) {
            if (getCurrentViewState() != EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE) {
                return;
            }
            pushViewState(EditorScreenState.EDITOR_BG_IMAGE_BLACK_WHITE_VIEW_STATE);
            screenHost.pushWithoutRemove(new BlackWhitePanel(this, backgroundImage));
        }
        logViewStates("backgroundImageOnClicked action " + backgroundAction.name());
    }

    /**
     * Opens one of the three creator sub-screens, but only while the creator screen is on top; in
     * any other state it only logs. args[0] must be a StickerText for ADD_NEW_TEXT and a
     * BackgroundImage for BACKGROUND, or the cast throws; an empty args array throws
     * ArrayIndexOutOfBoundsException. DECORATIONS ignores args. Ordinals follow CreatorAction's
     * order: 0 add text, 1 background, 2 decorations.
     */
    public void creatorOnClicked(CreatorAction creatorAction, Object... args) {
        if (getCurrentViewState() == EditorScreenState.EDITOR_CREATOR_SCREEN_STATE) {
            int ordinal = creatorAction.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    pushViewState(EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE);
                    screenHost.pushWithoutRemove(new BackgroundMainPanel(this, (BackgroundImage) args[0]));
                } else if (ordinal == 2) {
                    pushViewState(EditorScreenState.EDITOR_DECORATION_SCREEN_STATE);
                    screenHost.pushWithoutRemove(new DecoratorMenuScreen(this));
                }
            } else {
                pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_SCREEN_STATE);
                screenHost.pushWithoutRemove(new TextEditPanel(this, (StickerText) args[0]));
            }
        }
        logViewStates("creatorOnClicked action " + creatorAction.name());
    }

    /**
     * Opens a decoration sub-screen while the decoration menu is on top: ordinal 0 border, 1 line,
     * 2 typography, 3 sticker, matching DecoratorAction's order. In any other state nothing is
     * pushed, but the action is still logged.
     */
    public void decoratorsOnClicked(DecoratorAction decoratorAction) {
        if (getCurrentViewState() == EditorScreenState.EDITOR_DECORATION_SCREEN_STATE) {
            int ordinal = decoratorAction.ordinal();
            if (ordinal == 0) {
                pushViewState(EditorScreenState.EDITOR_DECORATION_BORDER_SCREEN_STATE);
                screenHost.pushWithoutRemove(new DecorationBorderScreen(this));
            } else if (ordinal == 1) {
                pushViewState(EditorScreenState.EDITOR_DECORATION_LINE_SCREEN_STATE);
                screenHost.pushWithoutRemove(new LineDecorFragment(this));
            } else if (ordinal == 2) {
                pushViewState(EditorScreenState.EDITOR_DECORATION_TYPO_SCREEN_STATE);
                screenHost.pushWithoutRemove(new TypographyScreen(this));
            } else if (ordinal == 3) {
                pushViewState(EditorScreenState.EDITOR_DECORATION_STICKER_SCREEN_STATE);
                screenHost.pushWithoutRemove(new StickerDecorFragment(this));
            }
        }
        logViewStates("decoratorsOnClicked action " + decoratorAction.name());
    }

    /**
     * Goes back one step. From the layer screen it instead unwinds both stacks to the creator
     * screen. If a sticker is focused, it then reopens that sticker's editor underneath the layer
     * screen before dismissing the layer screen. From any other screen it pops one state and one
     * panel, and clears the sticker selection if that lands on the creator screen.
     */
    public void onBackPressed() {
        if (getCurrentViewState() == EditorScreenState.EDITOR_LAYER_SCREEN_STATE) {
            // Decides which editor, if any, is reopened below; null means only the creator screen
            // remains under the layer screen.
            Sticker touchListener = this.editor.getFocusedSticker();
            // Drops every state above the creator state and notifies the listener once; the layer
            // state goes with them, so the layer panel still on screen no longer has a state of
            // its own.
            popToState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
            ScreenStack stack = screenHost;
            // Remove every screen above the creator screen, except layer screens
            int index = stack.indexOf(EditorCreatorScreen.class.getName());
            // -1 means no creator panel is in the stack, and then no panel or view is removed.
            if (index != -1) {
                ArrayList<View> views = new ArrayList<>();
                index++;
                // Stops one short of the last child, so the top view stays attached until
                // backScreen() dismisses it. Example: children creator, text editor, layer, with
                // the creator at 0, give index 1 and remove only the text editor's view. Views are
                // collected first and removed afterwards, because removing while counting would
                // shift the indexes.
                for (int i = index; i < stack.container.getChildCount() - 1; i++) {
                    views.add(stack.container.getChildAt(i));
                }
                for (View view : views) {
                    stack.container.removeView(view);
                }
                // Debug output only: lists each screen name from index upward before any removal.
                for (int i = index; i < stack.screens.size(); i++) {
                    Log.d("abba", "clearTopTo: " + stack.screens.get(i).getScreenName());
                }
                // The same index is used on the screens list, so this relies on screens and
                // container children sharing positions; layer screens are kept, which leaves the
                // top layer screen in place for backScreen() to pop.
                ArrayList<StickerScreen> removedScreens = new ArrayList<>();
                for (; index < stack.screens.size(); index++) {
                    if (!(stack.screens.get(index) instanceof LayerScreenFragment)) {
                        removedScreens.add(stack.screens.get(index));
                    }
                }
                // Removal is by object and happens after the scan, so the scan above never sees
                // the list shift.
                for (StickerScreen screen : removedScreens) {
                    stack.screens.remove(screen);
                }
            }
            // The instanceof checks run in this order and the first match wins, so a sticker
            // matching more than one type opens the earliest editor. A sticker matching none of
            // them gets no editor and no state.
            if (touchListener != null) {
                if (touchListener instanceof StickerText) {
                    pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_SCREEN_STATE);
                    // The screen goes just under the top screen rather than onto it, so that the
                    // backScreen() that follows leaves it showing.
                    screenHost.insertBelowTop(new TextEditPanel(this, (StickerText) touchListener));
                } else if (touchListener instanceof ResourceSticker) {
                    pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_SCREEN_STATE);
                    screenHost.insertBelowTop(new StickerTextImageEditScreen(this, (ResourceSticker) touchListener));
                } else if (touchListener instanceof TextSticker) {
                    pushViewState(EditorScreenState.EDITOR_STICKER_PAINT_SCREEN_STATE);
                    screenHost.insertBelowTop(new HandDrawStyleScreen(this, (TextSticker) touchListener));
                } else if (touchListener instanceof StickerItem) {
                    pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE);
                    screenHost.insertBelowTop(new StickerImageEditScreen(this, (StickerItem) touchListener));
                }
            }
            // Pops the top panel, which the removals above left in place.
            screenHost.backScreen();
        } else {
            // The state and the panel are popped separately; both must happen so that the top
            // state keeps matching the top panel.
            popViewState();
            screenHost.backScreen();
            // Arriving back on the creator screen with a sticker still focused clears the
            // selection through selectSticker(null); with no focus, no call is made.
            if ((getCurrentScreen() instanceof EditorCreatorScreen) && this.editor.getFocusedSticker() != null) {
                this.editor.selectSticker(null);
            }
        }
        logViewStates("onBackPressed");
    }

    /**
     * Used by onBackPressed to see which panel is showing after a back step; it reads the panel
     * stack, not viewStates.
     */
    public StickerScreen getCurrentScreen() {
        return this.screenHost.top();
    }

    /**
     * Opens the opacity panel (ordinal 0) or the position panel (ordinal 1) for an image sticker,
     * only while the image sticker screen is on top. In any other state it returns before logging,
     * unlike the creator, decoration and text handlers, which log regardless.
     */
    public void stickerImageOnClicked(StickerImageAction stickerImageAction, StickerItem stickerItem) {
        int ordinal;
        // The ordinal is assigned inside the condition, so it is read only once the state check
        // has passed; ordinal 0 falls through to the final else.
        if (getCurrentViewState() == EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE && (ordinal = stickerImageAction.ordinal()) != 0) {
            if (ordinal == 1) {
                pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_POSITION_SCREEN_STATE);
                screenHost.pushWithoutRemove(new PositionScreen(this, stickerItem));
            }
        } else if (getCurrentViewState() != EditorScreenState.EDITOR_STICKER_IMAGE_SCREEN_STATE) {
            return;
        } else {
            pushViewState(EditorScreenState.EDITOR_STICKER_IMAGE_OPACITY_SCREEN_STATE);
            screenHost.pushWithoutRemove(new OpacityDecorFragment(this, stickerItem));
        }
        logViewStates("stickerImageOnClicked action " + stickerImageAction.name());
    }

    /**
     * Opens a panel for a text-image sticker while its edit screen is on top. Ordinal 1 opens
     * gradient, 2 opacity and 3 position. Every other value opens the color screen; for
     * StickerTextImageAction that means only 0, COLOR. Other states push nothing but still log.
     */
    public void stickerTextImageOnClicked(StickerTextImageAction stickerTextImageAction, ResourceSticker resourceSticker) {
        if (getCurrentViewState() == EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_SCREEN_STATE) {
            int ordinal = stickerTextImageAction.ordinal();
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_COLOR_SCREEN_STATE);
                        screenHost.pushWithoutRemove(new TextImageColorScreen(this, resourceSticker));
                    } else {
                        pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_POSITION_SCREEN_STATE);
                        screenHost.pushWithoutRemove(new PositionScreen(this, resourceSticker));
                    }
                } else {
                    pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_OPACITY_SCREEN_STATE);
                    screenHost.pushWithoutRemove(new OpacityDecorFragment(this, resourceSticker));
                }
            } else {
                pushViewState(EditorScreenState.EDITOR_STICKER_TEXT_IMAGE_GRADIENT_SCREEN_STATE);
                screenHost.pushWithoutRemove(new GradientDecorFragment(this, resourceSticker));
            }
        }
        logViewStates("stickerTextImageOnClicked action " + stickerTextImageAction.name());
    }

    /**
     * Opens the next text-editing panel: the current state picks a group and the action's ordinal
     * picks within it. The text screen accepts style, theme, background and adjustment. Adjustment
     * accepts curve, resize and position. Background accepts the six BG_ actions. Theme accepts
     * color, gradient, palette and color wheel. Palette accepts create-palette. Style accepts
     * shadow, opacity, align, border, appearance and font style. Any other pairing pushes nothing
     * and only logs.
     */
    public void stickerTextOnClicked(TextAction textAction, StickerText stickerText) {
        if (getCurrentViewState() == EditorScreenState.EDITOR_STICKER_TEXT_SCREEN_STATE) {
            // Ordinals are positions in TextAction: 0 STYLE_BUTTON, 1 THEME_BUTTON, 11
            // BACKGROUND_BUTTON, 12 TEXT_ADJUSTMENT_BUTTON. Inserting or reordering TextAction
            // constants shifts these numbers and reroutes every branch in this method.
            int ordinal = textAction.ordinal();
            if (ordinal == 0) {
                pushViewState(EditorScreenState.EDITOR_TEXT_STYLE_VIEW_STATE);
                screenHost.pushWithoutRemove(new StylePanel(this, stickerText));
            } else if (ordinal == 1) {
                pushViewState(EditorScreenState.EDITOR_TEXT_THEME_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextThemeScreen(this, stickerText));
            } else if (ordinal == 11) {
                pushViewState(EditorScreenState.EDITOR_TEXT_BACKGROUND_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextBackgroundScreen(this, stickerText));
            } else if (ordinal == 12) {
                pushViewState(EditorScreenState.EDITOR_TEXT_ADJUSTMENT_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextAdjustmentScreen(this, stickerText));
            }
        } else if (getCurrentViewState() == EditorScreenState.EDITOR_TEXT_ADJUSTMENT_VIEW_STATE) {
            // 7 is CURVE_BUTTON, 8 RESIZE_BUTTON and 9 POSITION_BUTTON.
            int ordinal = textAction.ordinal();
            if (ordinal == 7) {
                pushViewState(EditorScreenState.EDITOR_TEXT_CURVE_SCREEN_STATE);
                screenHost.pushWithoutRemove(new TextCurveScreen(this, stickerText));
            } else if (ordinal == 8) {
                pushViewState(EditorScreenState.EDITOR_TEXT_RESIZE_SCREEN_STATE);
                screenHost.pushWithoutRemove(new TextResizeScreen(this, stickerText));
            } else if (ordinal == 9) {
                pushViewState(EditorScreenState.EDITOR_TEXT_POSITION_SCREEN_STATE);
                screenHost.pushWithoutRemove(new PositionScreen(this, stickerText));
            }
        } else if (getCurrentViewState() == EditorScreenState.EDITOR_TEXT_BACKGROUND_VIEW_STATE) {
            // 18 to 23 are BG_COLOR_BUTTON through BG_PADDING_BUTTON, the last six TextAction
            // constants.
            switch (textAction.ordinal()) {
                case 18:
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_COLOR_VIEW_STATE);
                    screenHost.pushWithoutRemove(new BackgroundColorScreen(this, stickerText));
                    break;
                case 19:
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_GRADIENT_VIEW_STATE);
                    screenHost.pushWithoutRemove(new BackgroundGradientScreen(this, stickerText));
                    break;
                case 20:
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_OPACITY_VIEW_STATE);
                    screenHost.pushWithoutRemove(new BackgroundOpacityScreen(this, stickerText));
                    break;
                case 21:
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_BORDER_VIEW_STATE);
                    screenHost.pushWithoutRemove(new BackgroundBorderScreen(this, stickerText));
                    break;
                case 22:
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_ROUND_CORNER_VIEW_STATE);
                    screenHost.pushWithoutRemove(new BackgroundCornerScreen(this, stickerText));
                    break;
                case 23:
                    if (getCurrentViewState() != EditorScreenState.EDITOR_TEXT_BACKGROUND_VIEW_STATE) {
                        return;
                    }
                    pushViewState(EditorScreenState.EDITOR_TEXT_BG_PADDING_VIEW_STATE);
                    screenHost.pushWithoutRemove(new PaddingScreen(this, stickerText));
                    break;
                default:
                    break;
            }
        } else if (getCurrentViewState() == EditorScreenState.EDITOR_TEXT_THEME_VIEW_STATE) {
            // 13 is TEXT_COLOR_BUTTON, 14 TEXT_GRADIENT_BUTTON, 15 TEXT_PALETTE_BUTTON and 17
            // TEXT_COLOR_WHEEL_BUTTON; 16 belongs to the palette state below.
            switch (textAction.ordinal()) {
                case 13:
                    pushViewState(EditorScreenState.EDITOR_TEXT_COLOR_VIEW_STATE);
                    screenHost.pushWithoutRemove(new TextColorScreen(this, stickerText));
                    break;
                case 14:
                    pushViewState(EditorScreenState.EDITOR_TEXT_GRADIENT_VIEW_STATE);
                    screenHost.pushWithoutRemove(new GradientScreen(this, stickerText));
                    break;
                case 15:
                    pushViewState(EditorScreenState.EDITOR_TEXT_PAULETTE_VIEW_STATE);
                    screenHost.pushWithoutRemove(new TextPaletteScreen(this, stickerText));
                    break;
                case 17:
                    pushViewState(EditorScreenState.EDITOR_TEXT_COLOR_WHEEL_VIEW_STATE);
                    screenHost.pushWithoutRemove(new TextColorWheelScreen(this, stickerText));
                    break;
                default:
                    break;
            }
        } else if (getCurrentViewState() == EditorScreenState.EDITOR_TEXT_PAULETTE_VIEW_STATE) {
            // 16 is TEXT_CREATE_PALETTE_BUTTON, reachable only one level deeper, from the palette
            // screen.
            if (textAction.ordinal() == 16) {
                pushViewState(EditorScreenState.EDITOR_TEXT_CREATE_PALETTE_VIEW_STATE);
                screenHost.pushWithoutRemove(new PaletteScreen(this, stickerText));
            }
        } else if (getCurrentViewState() == EditorScreenState.EDITOR_TEXT_STYLE_VIEW_STATE) {
            // 2 is SHADOW_BUTTON, 3 OPACITY_BUTTON, 4 ALIGN_BUTTON, 5 BORDER_BUTTON, 6
            // TEXT_APPEARANCE_BUTTON and 10 FONT_STYLE_BUTTON.
            int ordinal = textAction.ordinal();
            if (ordinal == 2) {
                pushViewState(EditorScreenState.EDITOR_TEXT_SHADOW_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextShadowScreen(this, stickerText));
            } else if (ordinal == 3) {
                pushViewState(EditorScreenState.EDITOR_TEXT_OPACITY_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextOpacityScreen(this, stickerText));
            } else if (ordinal == 4) {
                pushViewState(EditorScreenState.EDITOR_TEXT_ALIGN_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextAlignScreen(this, stickerText));
            } else if (ordinal == 5) {
                pushViewState(EditorScreenState.EDITOR_TEXT_BORDER_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextBorderScreen(this, stickerText));
            } else if (ordinal == 6) {
                pushViewState(EditorScreenState.EDITOR_TEXT_APPEARANCE_VIEW_STATE);
                screenHost.pushWithoutRemove(new TextAppearanceScreen(this, stickerText));
            } else if (ordinal == 10) {
                pushViewState(EditorScreenState.EDITOR_TEXT_FONT_STYLE_STATE);
                screenHost.pushWithoutRemove(new FontPanel(this, stickerText));
            }
        }
        logViewStates("stickerTextOnClicked action " + textAction.name());
    }

    /**
     * Delegates to the editor's container rather than reading screenHost.container.
     */
    public ViewGroup getContainer() {
        return this.editor.getContainer();
    }

    /**
     * Order matters: creatorOnClicked maps ordinals 0, 1 and 2 to these constants.
     */
    public enum CreatorAction {
        ADD_NEW_TEXT,
        BACKGROUND,
        DECORATIONS
    }

    /**
     * Ordinals 0 to 3 are what decoratorsOnClicked branches on, so this order is load-bearing.
     */
    public enum DecoratorAction {
        BORDER,
        LINE,
        TYPO,
        STICKER
    }

    /**
     * OPACITY is ordinal 0 and POSITION ordinal 1 in stickerImageOnClicked.
     */
    public enum StickerImageAction {
        OPACITY,
        POSITION
    }

    /**
     * stickerTextImageOnClicked treats any ordinal other than 1, 2 and 3 as COLOR.
     */
    public enum StickerTextImageAction {
        COLOR,
        GRADIENT,
        OPACITY,
        POSITION
    }

    /**
     * Ordinals 0 to 6 drive backgroundImageOnClicked; BLACK_WHITE_BUTTON at 2 is matched by
     * identity rather than by ordinal.
     */
    public enum BackgroundAction {
        FILTER_BUTTON,
        LAYER_BUTTON,
        BLACK_WHITE_BUTTON,
        ADJUSTMENT_BUTTON,
        CROP_BUTTON,
        PERSPECTIVE_BUTTON,
        BRIGHTNESS_BUTTON
    }

    /**
     * Each constant's position is hard-coded in stickerTextOnClicked, from 0 for STYLE_BUTTON to
     * 23 for BG_PADDING_BUTTON; adding a constant anywhere but the end renumbers every one after
     * it.
     */
    public enum TextAction {
        STYLE_BUTTON,
        THEME_BUTTON,
        SHADOW_BUTTON,
        OPACITY_BUTTON,
        ALIGN_BUTTON,
        BORDER_BUTTON,
        TEXT_APPEARANCE_BUTTON,
        CURVE_BUTTON,
        RESIZE_BUTTON,
        POSITION_BUTTON,
        FONT_STYLE_BUTTON,
        BACKGROUND_BUTTON,
        TEXT_ADJUSTMENT_BUTTON,
        TEXT_COLOR_BUTTON,
        TEXT_GRADIENT_BUTTON,
        TEXT_PALETTE_BUTTON,
        TEXT_CREATE_PALETTE_BUTTON,
        TEXT_COLOR_WHEEL_BUTTON,
        BG_COLOR_BUTTON,
        BG_GRADIENT_BUTTON,
        BG_OPACITY_BUTTON,
        BG_BORDER_BUTTON,
        BG_CORNER_BUTTON,
        BG_PADDING_BUTTON
    }

    /**
     * Receives the new top state after each push, each non-empty pop and each successful
     * popToState; the value is null once the stack has been emptied.
     */
    public interface ViewStateListener {
        void onViewStateChanged(EditorScreenState state);
    }

    /**
     * Starts with the creator state as the only state and the creator panel on top of screenHost.
     * If the container already holds views, the panel slides in from the left while the old top
     * view slides out, and a StackAnimationListener is attached to the incoming animation.
     * Otherwise the view is added directly and the new top gets onBecameTop().
     */
    public EditorViewStateManager(EditorHost editor, ScreenStack screenHost) {
        this.editor = editor;
        // Called before screenHost is assigned; this works because pushViewState only touches
        // viewStates and listener, and listener is still null here.
        pushViewState(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE);
        this.screenHost = screenHost;
        EditorCreatorScreen panel = new EditorCreatorScreen(this);
        panel.controller = this.screenHost.host;
        panel.show();
        // popTop() runs before the panel is added to screens, so it acts on whatever was on top
        // before, not on the new panel.
        this.screenHost.popTop();
        this.screenHost.screens.add(panel);
        // The old top view is taken before addView, since afterwards the last child would be the
        // new panel.
        if (this.screenHost.container.getChildCount() > 0) {
            View top = this.screenHost.container.getChildAt(this.screenHost.container.getChildCount() - 1);
            this.screenHost.container.addView(panel.view);
            Animation in = AnimationUtils.loadAnimation(this.screenHost.host.getAnimationHost(), R.anim.anim_slide_in_left);
            panel.view.clearAnimation();
            panel.view.startAnimation(in);
            top.clearAnimation();
            top.startAnimation(AnimationUtils.loadAnimation(this.screenHost.host.getAnimationHost(), R.anim.anim_slide_out_left));
            // Returning here skips the direct onBecameTop() call made in the non-animated branch
            // below.
            in.setAnimationListener(new StackAnimationListener(this.screenHost));
            return;
        }
        this.screenHost.container.addView(panel.view);
        if (this.screenHost.top() != null) {
            this.screenHost.top().onBecameTop();
        }
    }

    /**
     * The callback runs after the add, so it receives the newly pushed state.
     */
    public final void pushViewState(EditorScreenState editorScreenState) {
        // No duplicate check: the same state can be pushed more than once.
        this.viewStates.add(editorScreenState);
        ViewStateListener stateListener = this.listener;
        if (stateListener != null) {
            stateListener.onViewStateChanged(getCurrentViewState());
        }
    }

    /**
     * Returns null on an empty stack; the click handlers compare with == and !=, so in that case
     * they push nothing.
     */
    public final EditorScreenState getCurrentViewState() {
        if (this.viewStates.size() == 0) {
            return null;
        }
        List<EditorScreenState> list = this.viewStates;
        return list.get(list.size() - 1);
    }

    /**
     * A no-op, with no callback, when the stack is empty; otherwise the listener gets the new top,
     * which is null after the last state is removed.
     */
    public final void popViewState() {
        if (this.viewStates.size() != 0) {
            List<EditorScreenState> list = this.viewStates;
            list.remove(list.get(list.size() - 1));
            ViewStateListener stateListener = this.listener;
            if (stateListener != null) {
                stateListener.onViewStateChanged(getCurrentViewState());
            }
        }
    }

    /**
     * Unwinds to the given state if it is anywhere in the stack, notifying the listener once at
     * the end rather than once per removed state. If the state is absent, nothing changes and no
     * callback fires. Example: stack creator, text, layer with target creator removes two entries
     * and reports creator.
     */
    public final void popToState(EditorScreenState editorScreenState) {
        boolean found = false;
        for (int i = 0; i < this.viewStates.size(); i++) {
            // Matching is by enum name, which within one enum type is the same as matching the
            // constant itself.
            if (this.viewStates.get(i).name().equals(editorScreenState.name())) {
                found = true;
                break;
            }
        }
        if (found) {
            // The size check ends the loop if the stack runs out.
            while (getCurrentViewState() != editorScreenState && this.viewStates.size() != 0) {
                List<EditorScreenState> list = this.viewStates;
                list.remove(list.get(list.size() - 1));
            }
            ViewStateListener stateListener = this.listener;
            if (stateListener != null) {
                stateListener.onViewStateChanged(getCurrentViewState());
            }
        }
    }

    /**
     * Builds a chain such as EDITOR_CREATOR_SCREEN_STATE -> EDITOR_STICKER_TEXT_SCREEN_STATE -> ,
     * with every name followed by an arrow, the last one included.
     */
    public final void logViewStates(String str) {
        String str2 = "";
        for (int i = 0; i < this.viewStates.size(); i++) {
            StringBuilder builder = new StringBuilder().append(str2);
            builder.append(this.viewStates.get(i).name());
            builder.append(" -> ");
            str2 = builder.toString();
        }
        // Logged as "label : chain" under the class-name tag; an empty stack gives an empty chain
        // after the colon.
        Log.d("EditorViewStateManager", String.format("%s : %s", new Object[]{str, str2}));
    }
}
