/*
 * Offers hints during a question. showHintDialog asks the subclass's controller which hints are
 * available for the current hint balance, then shows either a warning or a dialog listing only
 * those hints. Each hint action applies its effect through the controller and then charges the
 * hint's cost from StateService. Subclasses supply the controller, the state service, the answer
 * gate and whether repair may be offered.
 */
package com.obvatra.wquiz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.game.GameHint;
import com.obvatra.wquiz.game.LevelGameController;
import com.obvatra.wquiz.service.StateService;

import java.util.List;

public abstract class HintActivity extends GoogleApiConnectorActivity {

    /**
     * The dialog currently open, if any; useHint charges only while it is set and clears it after
     * a successful charge.
     */
    private Dialog dialog;

    private void hideHint(View view, int resId) {
        view.findViewById(resId).setVisibility(View.GONE);
    }

    public Dialog createDialog(List<GameHint> gameHints, String title) {
        // An earlier dialog that is still showing is dismissed so it does not stay open under the
        // new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.tip_layout, null);

        // Rows for hints the controller did not offer are set to GONE, so they take no space in
        // the layout.
        if (!gameHints.contains(GameHint.HINT_ATTRIBUTE)) {
            hideHint(view, R.id.hint_attribute);
        }

        if (!gameHints.contains(GameHint.BITE_OUT)) {
            hideHint(view, R.id.bite_out);
        }

        if (!gameHints.contains(GameHint.SOLVE)) {
            hideHint(view, R.id.solve);
        }

        builder.setView(view).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setIcon(R.drawable.ic_action_about).setTitle(title);
        return builder.create();
    }

    public void showHintDialog(View view) {
        // Hints are offered only while the subclass's answer gate is open.
        if (canClick()) {

                  int hintsCount = getStateService().getHintsCount();
                List<GameHint> gameHints = getGameController().getAvailableHints(hintsCount, useRepair());

                if (gameHints.isEmpty()) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_action_warning)
                            .setTitle(R.string.cannot_use_hint)
                            .setMessage(R.string.there_is_no_hint)
                            .setNegativeButton("OK", null).show();
                } else {
                    // The title shows the current balance, for example the use-hint text followed
                    // by 3.
                    String title = getString(R.string.use_hint) + " " + hintsCount;
                    dialog = createDialog(gameHints, title);
                    dialog.show();
                }

        }

    }

    private void useHint(GameHint gameHint) {
        if (dialog != null) {
            dialog.dismiss();
            // The cost is charged only when the balance covers it; for example, a balance of 3 and
            // a cost of 2 leaves 1, which the toast shows. With a smaller balance nothing is
            // charged and the dialog field is kept.
            if (getStateService().getHintsCount() >= gameHint.getCost()) {
                getStateService().useHint(gameHint.getCost());
                Toast.makeText(getApplicationContext(), getString(R.string.you_use_a_hint) + " " + getStateService().getHintsCount(), Toast.LENGTH_SHORT).show();
                dialog = null;
            }
        }
    }

    public void usePassHint(View view) {
        // The effect goes through the controller before useHint charges; this action applies
        // hintRepair but charges the SOLVE hint's cost.
        getGameController().hintRepair();
        useHint(GameHint.SOLVE);
    }

    public void useHintAttribute(View view) {
        getGameController().hintAttribute();
        useHint(GameHint.HINT_ATTRIBUTE);
    }

    public void useHintBiteOut(View view) {
        getGameController().hintBiteOut();
        useHint(GameHint.BITE_OUT);
    }

    protected abstract LevelGameController getGameController();

    protected abstract StateService getStateService();

    protected abstract boolean canClick();

    protected abstract void disableClick();

    protected abstract boolean useRepair();


}
