/*
 * Collects FieldInfo entries in insertion order, allowing duplicates as ArrayList does; getList
 * hands out the live backing list rather than a copy.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.FieldInfo;

import java.util.ArrayList;
import java.util.List;

final class FieldListImpl implements IFieldList {
    private List<FieldInfo> fieldInfos;

    public FieldListImpl() {
        this.fieldInfos = new ArrayList<FieldInfo>();
    }

    @Override
    public final void add(FieldInfo fieldRequest) {
		this.fieldInfos.add(fieldRequest);
    }

    @Override
    public final List<FieldInfo> getList() {
		return this.fieldInfos;
    }
}
