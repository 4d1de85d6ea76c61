package com.cysavel.blue.model;

/**
 * One of the user's pools as the pool list gives it: the pool itself (id, name, characteristics),
 * which the dashboard's pool switcher stores as the current pool.
 */
public class UserSwimmingPool extends SwimmingPool {
}
