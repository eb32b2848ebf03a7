#!/usr/bin/env bash
# Unpacks the AARs: their classes onto the class path, an R class for each from its R.txt;
# aapt makes the app's own R and resource table.
set -e
T=target; A=$T/aar; G=$T/generated-sources/r; mkdir -p $T/classes $G
for aar in $A/*.aar; do
  d=$A/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] || continue
  mkdir -p "$G/${p//.//}"
  awk -v pkg="$p" 'BEGIN { print "package " pkg ";\npublic final class R {" }
    { if (!($2 in seen)) { seen[$2]=1; types[++n]=$2 }
      v=$4; for (i=5;i<=NF;i++) v=v " " $i
      sub(/^\{/, "new int[]{", v)
      body[$2]=body[$2] "    public static " $1 " " $3 " = " v ";\n" }
    END { for (i=1;i<=n;i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"; print "}" }' \
    "$d/R.txt" > "$G/${p//.//}/R.java"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  --extra-packages com.quaroren.camerawork.live -I /usr/share/android-framework-res/framework-res.apk \
  -J $G -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
for aar in $T/aar-test/*.aar; do unzip -qo "$aar" classes.jar -d $T/aar-test/x && unzip -qo $T/aar-test/x/classes.jar -d $T/test-classes -x 'META-INF/*'; done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.quaroren.camerawork\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
