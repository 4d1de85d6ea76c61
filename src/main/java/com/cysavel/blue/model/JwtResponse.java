/*
 * Has no fields, so none of the keys of any JSON body parsed into it are kept.
 */
package com.cysavel.blue.model;

public class JwtResponse {
}
