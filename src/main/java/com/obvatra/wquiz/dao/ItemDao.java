/*
 * Item lookup that, at construction, also turns the transition list into a map from each source
 * item id to the items it leads to. getNextTanks resolves a code to its item and returns that map
 * entry.
 */
package com.obvatra.wquiz.dao;

import com.obvatra.wquiz.bean.Item;
import com.obvatra.wquiz.bean.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all entities, like tanks
 */
public class ItemDao extends AbstractDao<Item> {

    Map<Integer, List<Item>> transitionMap = new HashMap<Integer, List<Item>>();

    public ItemDao(List<Item> items, List<Transition> transitions) {
        super(items);

        Map<Integer, Item> idItemMap = new HashMap<>();
        for (Item item : items) {
            idItemMap.put(item.id, item);
        }

        for (Transition t : transitions) {
            List<Item> list = transitionMap.get(t.itemFrom);
            if (list == null) {
                list = new ArrayList<Item>();
                transitionMap.put(t.itemFrom, list);
            }
            // A transition to an unknown item id fails construction with an exception.
            if (!idItemMap.containsKey(t.itemTo)) {
                throw new RuntimeException("Brak node: " + t.itemTo);
            }
            list.add(idItemMap.get(t.itemTo));
        }
    }

    public List<Item> getNextTanks(String code) {
        Item item = this.findByKey(code);
        if (item == null) {
            throw new RuntimeException("Brak code: " + code);
        }

        // An item with no outgoing transitions gives null, not an empty list.
        return transitionMap.get(item.id);
    }
}
