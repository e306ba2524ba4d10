/*
 * Picks the content of one quiz round from the item, attribute and level DAOs, which must be set
 * through the setters first. draw keeps the attributes and items that meet the level's popularity
 * thresholds and picks a random question attribute. It then draws distinct option items, sometimes
 * from the given country, and returns the items holding the best value as answers. Values of
 * REAL_LOWER_WIN attributes are negated so that the largest value always wins. Also resolves
 * display names and finds tanks by country and tier.
 */
package com.obvatra.wquiz.service;

import android.app.Activity;
import android.util.Log;

import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.AttributeType;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.dao.AttributeDao;
import com.obvatra.wquiz.dao.ItemDao;
import com.obvatra.wquiz.dao.LevelDao;
import com.obvatra.wquiz.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ItemService {
    private ItemDao itemDao;
    private LevelDao levelDao;
    private AttributeDao attributeDao;

    public void setItemDao(ItemDao dao) {
        this.itemDao = dao;
    }

    public void setLevelDao(LevelDao levelDao) {
        this.levelDao = levelDao;
    }

    public void setAttributeDao(AttributeDao attributeDao) {
        this.attributeDao = attributeDao;
    }

    public DrawResult draw(Level levelBean) {
        // With a null country, no item's country code equals it, so the country pool is empty and
        // every option comes from the full item list.
        return draw(levelBean, null);
    }

    public DrawResult draw(Level levelBean, String country) {
        List<String> questionCodes = getQuestions(levelBean.minQuestionPopularity);
        List<Item> itemCodes = getItems(levelBean.minItemPopularity);
        DrawResult res = new DrawResult();
        Random random = new Random();
        // nextInt throws IllegalArgumentException when no attribute reaches minQuestionPopularity,
        // because the size is then 0.
        res.questionCode = questionCodes.get(random.nextInt(questionCodes.size()));
        List<Item> countryItemCodes = filterItemsByCountry(itemCodes, country, res.questionCode, levelBean.optionCount);
        res.optionCount = levelBean.optionCount;
        res.itemCodes = drawItemCodes(levelBean.optionCount, countryItemCodes, itemCodes, res.questionCode);
        res.answerCodes = getAnswerCodes(res.itemCodes, res.questionCode);
        res.questionCount = levelBean.questionCount;
        // Becomes special with probability 1/(n+1) for n question attributes; for example, 4
        // attributes give 1 in 5. A special question keeps only the first winning code.
        if (random.nextInt(questionCodes.size()+1) == 0) {
            res.isSpecialQuestion = true;
            res.answerCodes = Arrays.asList(res.answerCodes.get(0));
        }

        return res;
    }

    private List<Item> filterItemsByCountry(Iterable<Item> itemCodes, String country, String questionCode, int optionCount) {
        Set<Double> values = new HashSet<Double>();
        List<Item> res = new ArrayList<Item>();
        for (Item item : itemCodes) {
            if (item.countryCode.equals(country)) {
                res.add(item);
                values.add(getItemValue(item.code, questionCode));
            }
        }
        // The country pool is kept only if it holds more distinct values than options. For
        // example, with optionCount 3 and values {1,2,2,3}, there are only 3 distinct values, so
        // the pool is cleared and drawItemCodes uses the full list.
        if (values.size() <= optionCount) res.clear();
        return res;
    }

    /**
     * The first pass finds the best oriented value. The second collects every item equal to it, so
     * a tie yields several answer codes.
     */
    private List<String> getAnswerCodes(List<String> itemCodes, String attCode) {
        List<String> res = new ArrayList<String>();
        Double maxValue = null;
        for (String itemCode : itemCodes) {
            Double value = getItemValueMaxWin(itemCode, attCode);
            if (maxValue == null || (value > maxValue)) {
                maxValue = value;
            }
        }
        for (String itemCode : itemCodes) {
            Double value = getItemValueMaxWin(itemCode, attCode);
            if (maxValue.equals(value)) {
                res.add(itemCode);
            }
        }
        return res;
    }

    public Double getItemValue(String code, String attCode) {
        return itemDao.findByKey(code).values.get(attCode);
    }

    /**
     * Negation turns lower-wins into larger-wins. For example, values 5 and 3 become -5 and -3, so
     * 3 is the best.
     */
    public Double getItemValueMaxWin(String code, String attCode) {
        Double res = getItemValue(code, attCode);
        if (attributeDao.findByKey(attCode).attributeType == AttributeType.REAL_LOWER_WIN) {
            res = -res;
        }
        return res;
    }

    /**
     * Each option flips a coin to use the country pool, and only when that pool is larger than
     * optionCount. A draw is retried if its value is 0, its code is already chosen, or its value
     * equals the running maximum; the maximum is raised even by a draw that is then rejected. For
     * example, after accepting 7, another 7 is rejected, while 9 is accepted and becomes the new
     * maximum. The chosen pool must hold enough distinct non-zero items or the loop keeps
     * retrying.
     */
    private List<String> drawItemCodes(int optionCount, List<Item> countryItems, List<Item> items, String questionCode) {
        List<String> res = new ArrayList<String>();
        Random random = new Random();
        Double maxValue = Double.NEGATIVE_INFINITY;
        boolean mustBeFromCountry;
        for (int i=0; i<optionCount; i++) {
            if (new Random().nextBoolean() && countryItems.size()>optionCount) {
                mustBeFromCountry = true;
            } else {
                mustBeFromCountry = false;
            }
            List<Item> properItemList;
            if (mustBeFromCountry) {
                properItemList = countryItems;
            } else {
                properItemList = items;
            }
            int index;
            boolean isSameAsMaxActual;
            int itemSize = properItemList.size();
            Item item;
            Double value;
            do {
                index = random.nextInt(itemSize);
                item = properItemList.get(index);
                value = getItemValueMaxWin(item.code, questionCode);
                Log.i("smok", "value: " + value);
                Log.i("smok", "maxvalue: " + maxValue);
                Log.i("smok", "compare: " + maxValue.compareTo(value));
                isSameAsMaxActual = maxValue.compareTo(value) == 0;
                if (maxValue.compareTo(value) < 0) {
                    maxValue = value;
                }
            } while (value==0 || res.contains(item.code) || isSameAsMaxActual);
            res.add(item.code);
        }
        return res;
    }

    /**
     * Thresholds are inclusive: popularity equal to the minimum is kept.
     */
    private List<String> getQuestions(int minQuestionPopularity) {
        List<String> res = new ArrayList<String>();
        for (Attribute question : attributeDao.getList()) {
            if (question.questionPopularity >= minQuestionPopularity) {
                res.add(question.code);
            }
        }
        return res;
    }

    private List<Item> getItems(int minItemPopularity) {
        List<Item> res = new ArrayList<Item>();
        for (Item item : itemDao.getList()) {
            if (item.popularity >= minItemPopularity) {
                res.add(item);
            }
        }
        return res;
    }

    public String getItemResourceNameByCode(String itemCode) {
        return itemCode ;
    }

    public Item getItemByCode(String code) {
        return itemDao.findByKey(code);
    }

    public List<Item> getItems() {
        return itemDao.getList();
    }

    /**
     * Uses the string resource named by the item code when one exists (non-zero id), and otherwise
     * returns the raw code.
     */
    public String getItemName(Activity activity, String itemCode) {
        String resourceCode = getItemResourceNameByCode(itemCode);
        ActivityUtils activityUtils = new ActivityUtils(activity);
        int resourceId = activityUtils.getStringResourceId(resourceCode);
        if (resourceId != 0) {
            return activityUtils.getStringResourceByName(resourceCode);
        } else {
            return itemCode;
        }
    }

    /**
     * Returns the first item, in DAO list order, whose "tier" value truncated to int matches and
     * whose country matches; returns null if none does.
     */
    public String getFirstTank(String country, int tier) {
        for (Item item : getItems()) {
            int tierItem = item.values.get("tier").intValue();
            if (tierItem == tier) {
                if (item.countryCode.equals(country)) {
                    return item.code;
                }
            }
        }
        return null;
    }

    public List<Item> getNextTanks(String itemCode) {
        return itemDao.getNextTanks(itemCode);
    }
}
