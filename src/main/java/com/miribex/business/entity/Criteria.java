/*
 * Builds a query filter: criteria are added in call order and serialized with orderBy, isDesc and
 * limit. Criterion objects cannot change after creation and are made only through the two add
 * methods.
 */
package com.miribex.business.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Query filter, sent as Jackson JSON in "...?criteria=". Shape (null keys left out):
 * {"criteria":[{"field":"i.state","op":"in","value":["0","3"]},
 *              {"field":"time","op":"between","value":"a","secondValue":"b"}],
 *  "orderBy":"time","isDesc":true,"limit":10}
 * op is one of = != < like in between; value is a string, a number or (for in) a list of strings;
 * like uses SQL % wildcards; secondValue only for between. All criteria must hold (AND).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Criteria {
    /**
     * Final and never replaced; getCriteria returns the live list, so callers can add to it or
     * clear it.
     */
    private final List<Criterion> criteria = new ArrayList<>();
    private String orderBy;
    /**
     * As a primitive, NON_NULL never drops it, so it is always written and is false unless set;
     * getIsDesc makes the key isDesc.
     */
    private boolean isDesc;
    /**
     * Boxed so an unset limit stays null and NON_NULL leaves it out; setLimit takes an int, so the
     * limit cannot be reset to null.
     */
    private Integer limit;

    public void addCriterion(String field, String op, Object value) {
        // The three-argument form passes null for secondValue, which NON_NULL then omits.
        criteria.add(new Criterion(field, op, value, null));
    }

    public void addCriterion(String field, String op, Object value, Object secondValue) {
        criteria.add(new Criterion(field, op, value, secondValue));
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean getIsDesc() {
        return isDesc;
    }

    public void setIsDesc(boolean isDesc) {
        this.isDesc = isDesc;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Criterion {
        private final String field;
        private final String op;
        private final Object value;
        private final Object secondValue;

        /**
         * Package-private, so criteria are created only through addCriterion.
         */
        Criterion(String field, String op, Object value, Object secondValue) {
            this.field = field;
            this.op = op;
            this.value = value;
            this.secondValue = secondValue;
        }

        public String getField() {
            return field;
        }

        public String getOp() {
            return op;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }
    }
}
