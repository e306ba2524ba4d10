/*
 * Tests which option ItemService marks as the answer when every drawn item is compared on one
 * numeric attribute. The item and attribute DAOs are built in memory from a plain list of values.
 */
package com.obvatra.wquiz.service;

import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.AttributeType;
import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.bean.Transition;
import com.obvatra.wquiz.dao.AttributeDao;
import com.obvatra.wquiz.dao.ItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemServiceTest {

    /** Draws a question on one attribute with every item as an option; item i has values[i]. */
    private static DrawResult drawAll(AttributeType type, double... values) {
        Attribute attribute = new Attribute();
        attribute.code = "a";
        attribute.attributeType = type;
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < values.length; i++) {
            Item item = new Item();
            item.code = "i" + i;
            item.countryCode = "x";
            item.values = Collections.singletonMap("a", values[i]);
            items.add(item);
        }
        Level level = new Level();
        // The option count equals the item count, so each item must be an option; item codes run
        // i0, i1, and so on in the order of the values.
        level.optionCount = values.length;
        ItemService service = new ItemService();
        service.setItemDao(new ItemDao(items, Collections.<Transition>emptyList()));
        service.setAttributeDao(new AttributeDao(Collections.singletonList(attribute)));
        DrawResult res;
        // Special questions are drawn again until a plain comparison comes back; the loop has no
        // other exit.
        do {
            res = service.draw(level);
        } while (res.isSpecialQuestion);
        return res;
    }

    @Test
    public void highestValueWins() {
        DrawResult res = drawAll(AttributeType.REAL, 3, 5, 4);
        // Options are compared as sets, since their order is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("i0", "i1", "i2")), new HashSet<String>(res.itemCodes));
        // For REAL, the values 3, 5 and 4 give i1, which holds 5, as the only answer.
        assertEquals(Arrays.asList("i1"), res.answerCodes);
    }

    @Test
    public void lowestValueWinsForLowerWins() {
        DrawResult res = drawAll(AttributeType.REAL_LOWER_WIN, 3, 5, 4);
        // The same values give i0, which holds 3, because here the lower value wins.
        assertEquals(Arrays.asList("i0"), res.answerCodes);
    }
}
