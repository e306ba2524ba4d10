/*
 * The caller fills a QuestionPanelParams with pixel sizes and a click handler, then calls
 * createFlipperQuestionView once per question. The returned PlayerViews keeps direct references to
 * the question text and to every option's picture and texts, so a presenter can fill them without
 * looking views up. Picture sizes are worked out here from the panel size rather than from layout,
 * so pictures can be decoded before the boxes are measured.
 */
package com.obvatra.wquiz.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvatra.wquiz.AutoResizeTextView;

/**
 * Builds the view of one question: the question text over a row of option boxes, each with the
 * item's picture, its name and, once answered, its value. A tap on a box goes to the click
 * handler with the player's number and the option's index.
 */
public class QuestionPanel {

	public static class QuestionPanelParams {
		public OptionClickHandler optionClickHandler;
		/** Space around each option box, in pixels. */
		public int optionMargin;
		/**
		 * The laid-out size of the player's panel; all option sizes are derived from it.
		 */
		public int panelWidth;
		public int panelHeight;
		public int questionPanelHeight;
	}

	public interface OptionClickHandler {
		/**
		 * flipperIndex receives the player number given to createFlipperQuestionView.
		 */
		void onClickOption(int flipperIndex, int optionIndex);
	}

	public static class PlayerViews {
		public View mainView;
		public AutoResizeTextView question;
		public OptionViews[] optionViews;
	}

	public static class OptionViews {
		public View box;
		public ImageView image;
		public AutoResizeTextView title;
		public AutoResizeTextView answer;
		/**
		 * Target size for decoding the picture, computed from the params.
		 */
		public int imageWidth;
		public int imageHeight;
	}

	private final Activity activity;
	private final QuestionPanelParams params;

	public QuestionPanel(Activity activity, QuestionPanelParams params) {
		this.activity = activity;
		this.params = params;
	}

	/**
	 * The name and the value take a sixth of the height below the question each; the picture
	 * takes the rest of the box.
	 */
	public PlayerViews createFlipperQuestionView(final int player, int optionCount) {
		PlayerViews res = new PlayerViews();
		LinearLayout mainView = new LinearLayout(activity);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		res.question = createTextView(params.questionPanelHeight);
		// The question may wrap, so its text shrinks to fit the height rather than one line.
		res.question.setSingleLine(false);
		mainView.addView(res.question);

		LinearLayout optionsView = new LinearLayout(activity);
		// Weight 1 with zero height gives the option row all the height under the question.
		optionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mainView.addView(optionsView);

		int margin = params.optionMargin;
		// Example: a 600 px panel with a 120 px question leaves 480 px for options and 80 px for
		// each text line.
		int optionsHeight = params.panelHeight - params.questionPanelHeight;
		int textHeight = optionsHeight / 6;
		res.optionViews = new OptionViews[optionCount];
		for (int i = 0; i < optionCount; i++) {
			final int optionIndex = i;
			OptionViews optionViews = new OptionViews();
			LinearLayout box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			boxParams.setMargins(margin, margin, margin, margin);
			box.setLayoutParams(boxParams);
			// Margin outside plus padding inside puts 2*margin on each side of the picture, hence
			// the 4*margin below.
			box.setPadding(margin, margin, margin, margin);
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					params.optionClickHandler.onClickOption(player, optionIndex);
				}
			});
			optionViews.box = box;
			// Example: 900 px wide, 3 options, margin 10 gives 300 - 40 = 260 px; with the heights
			// above, 480 - 160 - 40 = 280 px.
			optionViews.imageWidth = params.panelWidth / optionCount - 4 * margin;
			optionViews.imageHeight = optionsHeight - 2 * textHeight - 4 * margin;
			optionViews.image = new ImageView(activity);
			optionViews.image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			box.addView(optionViews.image);
			optionViews.title = createTextView(textHeight);
			box.addView(optionViews.title);
			optionViews.answer = createTextView(textHeight);
			box.addView(optionViews.answer);
			optionsView.addView(box);
			res.optionViews[i] = optionViews;
		}
		res.mainView = mainView;
		return res;
	}

	private AutoResizeTextView createTextView(int height) {
		AutoResizeTextView textView = new AutoResizeTextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		// The starting size is half the line height, e.g. 40 px for 80; AutoResizeTextView shrinks
		// it further if the text does not fit.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
		return textView;
	}
}
