/*
 * Inventory requisite whose values are a list of application records instead of a single string;
 * it passes an empty value to Requisite and prints its apps' package names.
 */
package com.accenture.amos.android.mdmclient.inventory;

import java.util.LinkedList;
import java.util.List;

public class ApplicationRequisite extends Requisite {

  private List<Application> appList = new LinkedList<Application>();

  public ApplicationRequisite(String name) {
    super(name, "");
  }

  public List<Application> getAppList() {
    return appList;
  }

  /**
   * Stores the given list itself, not a copy, so later changes to that list show up in getAppList
   * and toString.
   */
  public void setAppList(List<Application> appList) {
    this.appList = appList;
  }

  @Override
  public String toString() {
    String result = "Requisite[name=" + getName() + ", values=";
    for (Application app : this.appList) {
      result += app.getPackageName() + ", ";
    }
    // strip the trailing separator
    if (!this.appList.isEmpty()) {
      // For apps a and b the loop builds "...values=a, b, " and cutting two characters yields
      // "Requisite[name=N, values=a, b]"; an empty list skips the cut and prints "values=]".
      result = result.substring(0, result.length() - 2);
    }
    result += "]";
    return result;
  }

}
