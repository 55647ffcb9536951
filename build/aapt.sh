#!/usr/bin/env bash
# Unzips the two apklib libraries, then makes R (the app's and the libraries') with Debian's aapt,
# the resource apk Robolectric reads, and its test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
libs=$out/libs
for l in indicator pulltorefresh; do
  [ -d $libs/$l ] || unzip -q -o $libs/$l.apklib -d $libs/$l
done
mkdir -p $out/generated-sources/r $out/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  --extra-packages com.viewpagerindicator:com.handmark.pulltorefresh.library \
  -J $out/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $libs/indicator/res -S $libs/pulltorefresh/res \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.lorvoza.androidpad\n' \
  "$(cd $out && pwd)" "$PWD" > $out/test-classes/com/android/tools/test_config.properties
