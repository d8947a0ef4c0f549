#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the library AARs, puts their classes on the
# class path, compiles the app's and the libraries' res/ with Debian's aapt into one resources apk,
# writes R for the app and every library package, and tells Robolectric where the app is.
# Arguments: the backend base URL, the framework-res.apk to compile against.
set -eu
t=target
rm -rf $t/r $t/backend-res $t/aars
mkdir -p $t/aars $t/r $t/backend-res/values $t/classes $t/test-classes/com/android/tools
printf '<resources><string name="backend_url">%s</string></resources>\n' "$1" > $t/backend-res/values/backend.xml
res=(-S src/main/res -S $t/backend-res)
pkgs=()
for f in $t/aar-files/*.aar; do
  a=$t/aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$a"
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $t/classes
  for j in "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  [ -d "$a/res" ] && res+=(-S "$a/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1))
done
for f in $t/test-aar-files/*.aar; do
  unzip -qo "$f" classes.jar -d $t/test-aar && unzip -qo $t/test-aar/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$2" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calvonor.khelolalsobuj\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
