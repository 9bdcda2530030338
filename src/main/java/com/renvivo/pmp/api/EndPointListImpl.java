/*
 * Keeps endpoints in insertion order in an ArrayList; getList returns that live list, so changes
 * made through it affect this object.
 */
package com.renvivo.pmp.api;

import java.util.ArrayList;
import java.util.List;

final class EndPointListImpl implements IEndPointList {
	private List<EndPoint> endPoints;

	public EndPointListImpl() {
		this.endPoints = new ArrayList<EndPoint>();
	}

	@Override
	public final void add(EndPoint endpoint) {
		this.endPoints.add(endpoint);
	}

	@Override
	public final List<EndPoint> getList() {
		return this.endPoints;
	}

}
