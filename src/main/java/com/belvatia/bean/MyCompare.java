/*
 * Orders WrongItem objects by ascending wrong count; an object of any other type fails the cast.
 */
package com.belvatia.bean;

import java.util.Comparator;

public class MyCompare implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        WrongItem p1 = (WrongItem) lhs;
        WrongItem p2 = (WrongItem) rhs;
        return p1.getWrongCount() > p2.getWrongCount() ? 1 : p1.getWrongCount() < p2.getWrongCount() ? -1 : 0;
    }
}
