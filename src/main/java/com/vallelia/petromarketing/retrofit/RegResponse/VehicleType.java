/*
 * Declares an empty class with no fields, methods or JSON mapping.
 */
package com.vallelia.petromarketing.retrofit.RegResponse;

public class VehicleType {
}
