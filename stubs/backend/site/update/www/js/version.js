// ddpt page version (package version 2, from the update zip)
var APP_VERSION = 2;
