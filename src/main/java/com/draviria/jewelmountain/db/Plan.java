/*
 * Maps a row of the plans table, a priced plan with a product identifier and a display order. On
 * first request it loads its plan items through AssetHelper and keeps them on the instance.
 * getResourceQuantity scans those items to find the quantity listed for a given resource.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "plans")
public class Plan extends BaseDaoEnabled<Plan, Integer>
{
	@DatabaseField(columnName = "plan_id", id=true)
	public int id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	public String description;
	
	@DatabaseField
	public double cost;
	
	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;
	
	@DatabaseField
	public int version;
	
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	
	/**
	 * Not a database column. It is filled on the first call to getPlanItems and is never refreshed
	 * after that, even if the stored items change.
	 */
	private List<PlanItem> planItems;
	
	Plan(int id,String name,String description,double cost,String productIdentificationNumber)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.cost = cost;
		this.productIdentificationNumber = productIdentificationNumber;
	}
	
	public Plan()
	{
		
	}
	
	public List<PlanItem> getPlanItems()
	{
		if(planItems == null)
		{
			planItems = AssetHelper.getPlanItemFC(this);
		}

		return planItems;
	}
	public int getResourceQuantity(DbResource res)
	{
		// Compares resource ids with equals and returns the quantity of the first matching item.
		// For example, items {gold:50, silver:200} asked for silver return 200. A resource absent
		// from the plan returns 0.
		for(PlanItem p : getPlanItems())
		{
			if(p.getDBResource().id.equals(res.id))
				return p.quantity;
		}
		return 0;
	}
	
	@Override
	public String toString()
	{
		return "[Plan: name: " + name + ", desc: " + description + ", cost: " + cost + "productIdentificationNumber ="+ productIdentificationNumber + " ]";
	}
}
