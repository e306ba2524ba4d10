/*
 * Lists attributes from the AttributeDao (setAttribueDao must be called first) and builds the
 * texts for quiz questions. String resource names are formed from an attribute code with fixed
 * prefixes and suffixes. getQuestionMap resolves those names through ActivityUtils into one
 * Question per attribute, plus an extra "special_question" entry.
 */
package com.obvatra.wquiz.service;

import com.obvatra.wquiz.bean.Attribute;
import com.obvatra.wquiz.bean.Question;
import com.obvatra.wquiz.dao.AttributeDao;
import com.obvatra.wquiz.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributeService {
    private AttributeDao attributeDao;

    public void setAttribueDao(AttributeDao dao) {
        attributeDao = dao;
    }

    public Attribute getAttributeByCode(String code) {
        return attributeDao.findByKey(code);
    }

    public List<String> getAttributeList() {
        List<String> res = new ArrayList<String>();
        for (Attribute att : attributeDao.getList()) {
            res.add(att.code);
        }
        return res;
    }

    public List<Attribute> getList() {
        return attributeDao.getList();
    }

    /**
     * With two options the "_2" variant of the question text is used; any other count uses the
     * plain one. For example, code "armor" with optionCount 2 reads "question_armor_2", and its
     * unit reads "att_unit_armor".
     */
    public Map<String, Question> getQuestionMap(ActivityUtils activityUtils, int optionCount) {
        Map<String, Question> questionMap = new HashMap<String, Question>();
        for(Attribute attribute : getList()) {
            String code = attribute.code;
            Question question = new Question();
            if (optionCount!=2)question.text = activityUtils.getStringResourceByName(getQuestionResourceId(code));
            else question.text = activityUtils.getStringResourceByName(getQuestion2ResourceId(code));
            question.unit = activityUtils.getStringResourceByName(getUnitResourceId(code));
            question.attributeType = attribute.attributeType;
            questionMap.put(code, question);
        }
        // The special question gets text only, with unit and attributeType left unset. An
        // attribute whose code is "special_question" would be overwritten by it.
        Question specialQuestion = new Question();
        specialQuestion.text = activityUtils.getStringResourceByName("special_question");
        questionMap.put("special_question", specialQuestion);
        return questionMap;
    }

    public String getUnitResourceId(String attributeCode) {
        return "att_unit_"+attributeCode;
    }

    public String getQuestion2ResourceId(String attributeCode) {
        return "question_"+attributeCode+"_2";
    }

    public String getQuestionResourceId(String attributeCode) {
        return "question_"+attributeCode;
    }
}
