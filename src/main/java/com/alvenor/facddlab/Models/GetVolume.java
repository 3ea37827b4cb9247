package com.alvenor.facddlab.Models;

/**
 * Made by SideBySideActivity before it reads the volumes; the volumes themselves are kept in
 * VideoVolume.
 */
public class GetVolume {
}
