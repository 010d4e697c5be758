/*
 * Views a query node: conditions come from the children of its first condition child, ordering
 * from its order children, and offset and length from Integer attributes. Both arrays are built on
 * the first call and then cached, so later edits to the tree are not seen.
 */
package com.teldalix.proxy.param;

import java.util.Vector;

public class QueryParam extends FormulaParam {
	private ConditionParam[] condition;
	private OrderParam[] order;
	
	public QueryParam(IParameter param) {
		super(param);
	}

	public ConditionParam[] getCondition() {
		if (this.condition == null) {
			Vector params = this.getChildren("condition");
			if (params.size() > 0) {
				IParameter c = (IParameter) params.get(0);
				Vector conditions = c.getChildren();
				this.condition = new ConditionParam[conditions.size()];
				for (int i = 0; i < conditions.size(); i++) {
					IParameter param = (IParameter) conditions.get(i);
					this.condition[i] = new ConditionParam(param.getName(),
							param);
				}
			} else {
				this.condition = new ConditionParam[0];
			}
		}
		return this.condition;
	}

	public OrderParam[] getOrderBy() {
		if (this.order == null) {
			Vector vector = this.getChildren("order");
			OrderParam[] order = new OrderParam[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				// Each order child must be a Parameter for this cast.
				Parameter node = (Parameter) vector.get(i);
				order[i] = new OrderParam(node);
			}
			this.order = order;
		}
		return this.order;
	}

	public int getOffset() {
		// Needs an Integer: a String attribute is not parsed as getInt would parse it, and a
		// missing one throws NullPointerException.
		return ((Integer) this.getAttribute("offset")).intValue();
	}

	public int getLength() {
		return ((Integer) this.getAttribute("length")).intValue();
	}
}
