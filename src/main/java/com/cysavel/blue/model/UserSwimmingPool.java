package com.cysavel.blue.model;

public class UserSwimmingPool {
}
