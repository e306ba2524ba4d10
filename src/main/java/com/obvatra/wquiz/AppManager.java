/*
 * Loads the quiz data once and wires it into one service per data kind. The level and attribute
 * DAOs are each given to two services, so the item service reads the same objects the level and
 * attribute services use. The state service comes last because it takes the country and level
 * services, and it loads saved progress inside the constructor, so a finished AppManager is ready
 * for any screen. The static helper picks a power-of-two sample size from the image's bounds
 * before reading any pixels, and the two setters hand its bitmap to a view.
 */
package com.obvatra.wquiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.Country;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Transition;
import com.obvatra.wquiz.dao.AttributeDao;
import com.obvatra.wquiz.dao.CountryDao;
import com.obvatra.wquiz.dao.ItemDao;
import com.obvatra.wquiz.dao.LevelDao;
import com.obvatra.wquiz.service.AttributeService;
import com.obvatra.wquiz.service.CountryService;
import com.obvatra.wquiz.service.ItemService;
import com.obvatra.wquiz.service.LevelService;
import com.obvatra.wquiz.service.StateService;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Builds the DAOs from res/raw/data.json and the services on them, then reads the player's
 * progress. Also decodes bitmaps no larger than the views that show them need.
 */
public class AppManager {

	/**
	 * The content of res/raw/data.json.
	 */
	private static class Data {
		List<Country> countries;
		List<Level> levels;
		List<Attribute> attributes;
		List<Item> items;
		List<Transition> transitions;
	}

	/**
	 * These services exist before the constructor body runs; only the state service waits for the
	 * context and the wired services.
	 */
	private final CountryService countryService = new CountryService();
	private final LevelService levelService = new LevelService();
	private final AttributeService attributeService = new AttributeService();
	private final ItemService itemService = new ItemService();
	private final StateService stateService;

	public AppManager(Context context) {
		// Gson fills the Data fields by their names from the JSON, read as UTF-8.
		Data data = new Gson().fromJson(new InputStreamReader(
				context.getResources().openRawResource(R.raw.data), StandardCharsets.UTF_8), Data.class);
		LevelDao levelDao = new LevelDao(data.levels);
		AttributeDao attributeDao = new AttributeDao(data.attributes);
		countryService.setCountryDao(new CountryDao(data.countries));
		levelService.setLevelDao(levelDao);
		attributeService.setAttribueDao(attributeDao);
		itemService.setItemDao(new ItemDao(data.items, data.transitions));
		itemService.setLevelDao(levelDao);
		itemService.setAttributeDao(attributeDao);
		stateService = new StateService(context, countryService, levelService);
		stateService.readState();
	}

	public CountryService getCountryService() {
		return countryService;
	}

	public LevelService getLevelService() {
		return levelService;
	}

	public AttributeService getAttributeService() {
		return attributeService;
	}

	public ItemService getItemService() {
		return itemService;
	}

	public StateService getStateService() {
		return stateService;
	}

	/**
	 * Halves the decoded size while both sides stay at least the requested size, e.g. 800x600
	 * for 200x150 decodes at 200x150. A size of 0 decodes in full.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: only outWidth and outHeight are filled in, and no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = 1;
		// Example: a 1000x500 image asked for at 300x100 tries 2 (500x250, both still big enough,
		// so kept), then 4 (250 wide, under 300), and ends at 2.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		// Second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Uses the view's own laid-out size.
	 */
	public void setScaledBitmapBackground(Resources res, int resId, View view) {
		// Before layout the view reports 0x0, which takes the full-size path.
		setScaledBitmapBackground(res, resId, view, view.getWidth(), view.getHeight());
	}

	/**
	 * setBackgroundDrawable is deprecated; the annotation silences that warning.
	 */
	@SuppressWarnings("deprecation")
	public void setScaledBitmapBackground(Resources res, int resId, View view, int width, int height) {
		view.setBackgroundDrawable(new BitmapDrawable(res, decodeSampledBitmapFromResource(res, resId, width, height)));
	}

	public void setScaledBitmapSrc(Resources res, int resId, ImageView view, int width, int height) {
		view.setImageBitmap(decodeSampledBitmapFromResource(res, resId, width, height));
	}
}
