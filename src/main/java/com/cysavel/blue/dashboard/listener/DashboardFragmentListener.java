/*
 * Dashboard callback contract adding nothing to OnTemperatureActionClickListener's three
 * temperature-card callbacks.
 */
package com.cysavel.blue.dashboard.listener;

public interface DashboardFragmentListener extends OnTemperatureActionClickListener {

}
