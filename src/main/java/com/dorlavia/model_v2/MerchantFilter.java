/*
 * Holds the merchant filter answer read-only: one city name plus the budget levels a merchant
 * search can be narrowed to.
 */
package com.dorlavia.model_v2;

import java.util.List;

/**
 * Filter choices for merchants (merchants/filter_data): the city and its budget levels.
 */
public class MerchantFilter {

    private String city_name;
    private List<BudgetsBean> budgets;

    public String getCity_name() {
        return city_name;
    }

    public List<BudgetsBean> getBudgets() {
        return budgets;
    }

    /**
     * One budget level: its id and its display name, both kept as strings.
     */
    public static class BudgetsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
