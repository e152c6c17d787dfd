#!/usr/bin/env bash
# Resource step of the build (run by pom.xml): unpacks the AARs, puts their classes into target/classes,
# and links src/main/res with every AAR's res into target/resources.ap_ and the R classes
# (app.res.R for the app, each AAR's own package for its R); test-only AARs' classes go to target/test-classes.
set -e
T=$1
mkdir -p "$T/generated-sources/r" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "$T/aar/$n" && unzip -qo "$f" -d "$T/aar/$n"
  [ -f "$T/aar/$n/classes.jar" ] && unzip -qo "$T/aar/$n/classes.jar" -d "$T/classes"
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to the tests' class path.
mkdir -p "$T/test-classes"
for f in "$T"/aar-test-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -f "$T/aar-files/$n.aar" ] && continue
  mkdir -p "$T/aar-test/$n" && unzip -qo "$f" -d "$T/aar-test/$n"
  [ -f "$T/aar-test/$n/classes.jar" ] && unzip -qo "$T/aar-test/$n/classes.jar" -d "$T/test-classes"
done
# aapt v1 rejects <id name="x"/>.
sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#' "$T"/aar/*/res/values/values.xml
S=""
for d in "$T"/aar/*/res; do [ -d "$d" ] && S="$S -S $d"; done
P=$(sed -n -E 's/.*package="([a-zA-Z0-9_.]+)".*/\1/p' "$T"/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --custom-package app.res --extra-packages "$P"
