#!/bin/bash
# Run by pom.xml (generate-sources): unpacks the AARs that Maven copied to target/aar (classes into
# target/classes, res/ into the aapt run), makes R for the app and each library package and the resource
# apk with Debian's aapt, and writes the file Robolectric reads to find the manifest and that apk.
set -e
T=$1; PKG=$2; FW=$3; A=$T/aars
if [ ! -f $A/.done ] || [ pom.xml -nt $A/.done ]; then
  rm -rf $A; mkdir -p $A $T/classes
  for f in $T/aar/*.aar; do d=$A/$(basename $f .aar); mkdir -p $d; (cd $d && jar xf $f); done
  (cd $T/classes && for j in $A/*/classes.jar $A/*/libs/*.jar; do [ -f $j ] && jar xf $j; done; rm -rf META-INF)
  # Debian's aapt is older than these libraries' res: three rewrites make it read them.
  find $A -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find $A -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  touch $A/.done
fi
S=; for d in $A/*/res; do [ -d $d ] && [ -n "$(ls $d)" ] && S="$S -S $d"; done
P=$(grep -ho 'package="[^"]*"' $A/*/AndroidManifest.xml | cut -d'"' -f2 | sort -u | paste -sd:)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I $FW -J $T/generated-sources/r -F $T/app.ap_ --extra-packages $P
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $T/app.ap_ $PKG > $T/test-classes/com/android/tools/test_config.properties
