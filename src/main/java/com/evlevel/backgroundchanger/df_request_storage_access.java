package com.evlevel.backgroundchanger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.SurfaceKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.fragment.app.DialogFragment;

import unnamed.Function0;
import unnamed.Function2;
import unnamed.Intrinsics;
import unnamed.StorageAccessButtonContent;
import unnamed.TinyDB;
import unnamed.Unit;

@StabilityInferred(parameters = 0)
public final class df_request_storage_access extends DialogFragment {
    public static final int $stable = 8;
    private final TinyDB tinyDB = new TinyDB(application.Companion.getContext());
    private String response = "";

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            if (dialog.getWindow() != null) {
                Dialog dialog2 = getDialog();
                Window window = dialog2.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                Dialog dialog3 = getDialog();
                Window window2 = dialog3.getWindow();
                // Must come before the dialog gets its content, which happens after this method
                // returns.
                window2.requestFeature(1);
            }
        }
        // requireContext throws if the fragment is not attached, so this only works while it is
        // attached.
        ComposeView composeView = new ComposeView(requireContext(), null, 0);
        composeView.setContent(ComposableLambdaKt.composableLambdaInstance(-1258835697, true, (Function2) (contentComposer, contentChanged) -> {
            Composer composer = (Composer) contentComposer;
            int i = (Integer) contentChanged;
            // Bit 0 of the change flags forces the body to run. Otherwise the body is skipped when
            // the composer reports that nothing changed.
            if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1258835697, i, -1, "com.evlevel.backgroundchanger.df_request_storage_access.onCreateView.<anonymous>.<anonymous> (df_request_storage_access.kt:49)");
                }
                RequestScreen(composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                composer.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }));
        return composeView;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void RequestScreen(Composer composer, final int i) {
        final int i2;
        Composer composerStartRestartGroup = composer.startRestartGroup(126469326);
        // If the caller left the instance bits unset, this sets them to 4 when the fragment
        // instance changed and to 2 when it is the same, so the skip check below can decide.
        if ((i & 6) == 0) {
            i2 = (composerStartRestartGroup.changedInstance(this) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if (composerStartRestartGroup.shouldExecute((i2 & 3) != 2, i2 & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(126469326, i2, -1, "com.evlevel.backgroundchanger.df_request_storage_access.RequestScreen (df_request_storage_access.kt:60)");
            }
            // An Int passed to RoundedCornerShape is a percentage, so the corners are 10 percent
            // and not 10 dp.
            SurfaceKt.Surface_F_jzlyU(ClipKt.clip(Modifier.Companion_2, RoundedCornerShapeKt.RoundedCornerShape(10)), null, Color.Companion.getLightGray_0d7_KjU(), 0L, null, 0.0f, ComposableLambdaKt.rememberComposableLambda(66258442, true, (Function2) (contentComposer, contentChanged) -> {
                Composer composer2 = (Composer) contentComposer;
                int i3 = (Integer) contentChanged;
                if (composer2.shouldExecute((i3 & 3) != 2, i3 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(66258442, i3, -1, "com.evlevel.backgroundchanger.df_request_storage_access.RequestScreen.<anonymous> (df_request_storage_access.kt:68)");
                    }
                    Modifier.Companion modifier = Modifier.Companion_2;
                    Alignment.Companion alignment = Alignment.Companion_2;
                    ComposeUiNode.Companion uiNode = ComposeUiNode.Companion_2;

                    // Box filling the surface
                    MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getTopStart(), false);
                    int boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap boxLocalMap = composer2.getCurrentCompositionLocalMap();
                    Modifier boxModifier = ComposedModifierKt.materializeModifier(composer2, modifier);
                    Function0 boxConstructor = uiNode.getConstructor();
                    // Layout nodes can only be emitted under a UI applier; any other applier fails
                    // here.
                    if (composer2.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                    }
                    composer2.startReusableNode();
                    // A node is created on the first composition and reused on later
                    // recompositions.
                    if (composer2.getInserting()) {
                        composer2.createNode(boxConstructor);
                    } else {
                        composer2.useNode();
                    }
                    Composer boxUpdater = Updater.constructor_impl(composer2);
                    Updater.set_impl_2(boxUpdater, boxMeasurePolicy, uiNode.getSetMeasurePolicy());
                    Updater.set_impl_2(boxUpdater, boxLocalMap, uiNode.getSetResolvedCompositionLocals());
                    Function2 boxSetKeyHash = uiNode.getSetCompositeKeyHash();
                    // The key hash is pushed to the node only when it is being inserted or the
                    // hash differs from the remembered one.
                    if (boxUpdater.getInserting() || !Intrinsics.areEqual(boxUpdater.rememberedValue(), boxKeyHash)) {
                        boxUpdater.updateRememberedValue(boxKeyHash);
                        boxUpdater.apply(boxKeyHash, boxSetKeyHash);
                    }
                    Updater.set_impl_2(boxUpdater, boxModifier, uiNode.getSetModifier());

                    // Centered column with the title, the message and the buttons
                    Modifier columnAlignModifier = BoxScopeInstance.INSTANCE.align(PaddingKt.padding_3ABfNKs(modifier, Dp.constructor_impl(30.0f)), alignment.getCenter());
                    Alignment.Horizontal start = alignment.getStart();
                    Arrangement arrangement = Arrangement.INSTANCE;
                    MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), start, composer2, 48);
                    int columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap columnLocalMap = composer2.getCurrentCompositionLocalMap();
                    Modifier columnModifier = ComposedModifierKt.materializeModifier(composer2, columnAlignModifier);
                    Function0 columnConstructor = uiNode.getConstructor();
                    if (composer2.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                    }
                    composer2.startReusableNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(columnConstructor);
                    } else {
                        composer2.useNode();
                    }
                    Composer columnUpdater = Updater.constructor_impl(composer2);
                    Updater.set_impl_2(columnUpdater, columnMeasurePolicy, uiNode.getSetMeasurePolicy());
                    Updater.set_impl_2(columnUpdater, columnLocalMap, uiNode.getSetResolvedCompositionLocals());
                    Function2 columnSetKeyHash = uiNode.getSetCompositeKeyHash();
                    if (columnUpdater.getInserting() || !Intrinsics.areEqual(columnUpdater.rememberedValue(), columnKeyHash)) {
                        columnUpdater.updateRememberedValue(columnKeyHash);
                        columnUpdater.apply(columnKeyHash, columnSetKeyHash);
                    }
                    Updater.set_impl_2(columnUpdater, columnModifier, uiNode.getSetModifier());
                    ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                    long jSp = TextUnitKt.getSp(20);
                    FontWeight bold = FontWeight.Companion.getBold();
                    Color.Companion companion = Color.Companion;
                    TextKt.Text__4IGK_g("温馨提示", null, companion.getBlack_0d7_KjU(), jSp, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 200070, 0, 131026);
                    SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(20.0f)), composer2, 6);
                    long jSp2 = TextUnitKt.getSp(16);
                    TextKt.Text__4IGK_g("由于安卓11版本系统的要求，\n请您进行下一步操作前\n先打开示例修图助手APP的\n全部文件访问权限，\n我们才能继续下一步。\n", null, companion.getBlack_0d7_KjU(), jSp2, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3456, 0, 131058);
                    SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(20.0f)), composer2, 6);

                    // Row with the two buttons
                    MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), alignment.getTop(), composer2, 0);
                    int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap rowLocalMap = composer2.getCurrentCompositionLocalMap();
                    Modifier rowModifier = ComposedModifierKt.materializeModifier(composer2, modifier);
                    Function0 rowConstructor = uiNode.getConstructor();
                    if (composer2.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                    }
                    composer2.startReusableNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(rowConstructor);
                    } else {
                        composer2.useNode();
                    }
                    Composer rowUpdater = Updater.constructor_impl(composer2);
                    Updater.set_impl_2(rowUpdater, rowMeasurePolicy, uiNode.getSetMeasurePolicy());
                    Updater.set_impl_2(rowUpdater, rowLocalMap, uiNode.getSetResolvedCompositionLocals());
                    Function2 rowSetKeyHash = uiNode.getSetCompositeKeyHash();
                    if (rowUpdater.getInserting() || !Intrinsics.areEqual(rowUpdater.rememberedValue(), rowKeyHash)) {
                        rowUpdater.updateRememberedValue(rowKeyHash);
                        rowUpdater.apply(rowKeyHash, rowSetKeyHash);
                    }
                    Updater.set_impl_2(rowUpdater, rowModifier, uiNode.getSetModifier());
                    RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
                    boolean zChangedInstance = composer2.changedInstance(this);
                    Object objRememberedValue = composer2.rememberedValue();
                    // The click handler is rebuilt only when this fragment instance changes, so
                    // recomposition hands the button the same callback object.
                    if (zChangedInstance || objRememberedValue == Composer.Companion_2.getEmpty()) {
                        // Opens the all-files access settings; if that fails, records the exemption and closes
                        objRememberedValue = (Function0) () -> {
                            try {
                                try {
                                    Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                                    // FLAG_ACTIVITY_NEW_TASK. It is required because the activity
                                    // is started from the application context rather than from an
                                    // activity.
                                    intent.setFlags(268435456);
                                    application.Companion.getContext().startActivity(intent);
                                } catch (Exception e) {
                                    tinyDB.putString("AndroidRExemption", "true");
                                    Thread.sleep(500L);
                                    dismiss();
                                }
                                // Also reached after a successful launch, so the dialog closes
                                // whenever this button is pressed.
                                dismiss();
                                return Unit.INSTANCE;
                            } catch (Throwable th) {
                                throw sneakyThrow(th);
                            }
                        };
                        composer2.updateRememberedValue(objRememberedValue);
                    }
                    Function0 function0 = (Function0) objRememberedValue;
                    StorageAccessButtonContent buttonContent = StorageAccessButtonContent.INSTANCE;
                    // Bit flags for the OutlinedButton call; they must match its parameter list,
                    // which is where the content slot sits.
                    ButtonKt.OutlinedButton(function0, null, false, null, null, null, null, null, null, buttonContent.openButtonContent(), composer2, 805306368, 510);
                    SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, Dp.constructor_impl(25.0f)), composer2, 6);
                    boolean zChangedInstance2 = composer2.changedInstance(this);
                    Object objRememberedValue2 = composer2.rememberedValue();
                    if (zChangedInstance2 || objRememberedValue2 == Composer.Companion_2.getEmpty()) {
                        // Close button: only dismisses. The exemption flag is not stored.
                        objRememberedValue2 = (Function0) () -> {
                            dismiss();
                            return Unit.INSTANCE;
                        };
                        composer2.updateRememberedValue(objRememberedValue2);
                    }
                    ButtonKt.OutlinedButton((Function0) objRememberedValue2, null, false, null, null, null, null, null, null, buttonContent.closeButtonContent(), composer2, 805306368, 510);
                    // Closes the row, then the column, then the box, the reverse of the order they
                    // were opened in.
                    composer2.endNode();
                    composer2.endNode();
                    composer2.endNode();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }, composerStartRestartGroup, 54), composerStartRestartGroup, 1573248, 58);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        // Null when nothing in this group needs recomposition. Otherwise the scope replays
        // RequestScreen with bit 0 set, which forces it to run.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope((nextComposer, nextChanged) -> {
                RequestScreen((Composer) nextComposer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    public final String getResponse() {
        return this.response;
    }

    public final TinyDB getTinyDB() {
        return this.tinyDB;
    }

    public final void setResponse(String str) {
        this.response = str;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogOnCreateDialog = super.onCreateDialog(savedInstanceState);
        // With both turned off, the back key and taps outside leave the dialog up, so only the two
        // buttons close it.
        dialogOnCreateDialog.setCancelable(false);
        dialogOnCreateDialog.setCanceledOnTouchOutside(false);
        return dialogOnCreateDialog;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal, whichever button or path closed the dialog.
        this.response = "";
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
