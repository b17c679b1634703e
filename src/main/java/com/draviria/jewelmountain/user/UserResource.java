/*
 * Pairs a resource record and its id with a held quantity.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.db.DbResource;

public class UserResource {

  public DbResource resource;
  public String id;
  public int quantity;

}
