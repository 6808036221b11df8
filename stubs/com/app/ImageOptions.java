package com.app;

/** Stand-in for the YaoGuang ad SDK's image display options (the SDK is not served): the stand-in has none to set. */
public class ImageOptions {
}
