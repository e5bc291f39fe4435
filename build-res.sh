#!/usr/bin/env bash
# Unpacks the support AARs (and Robolectric's androidx.test ones for the tests) and makes both R classes and the resource APK with Debian's aapt.
set -e
mkdir -p target/classes target/generated-sources/r
for f in target/test-aar-files/*.aar; do
  unzip -qo "$f" classes.jar -d target/test-aar && unzip -qo target/test-aar/classes.jar -d target/test-aar-classes -x 'META-INF/*'
done
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'; done
done
res=(); for r in target/aar/*/res; do res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:android.support.compat \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
