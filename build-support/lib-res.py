#!/usr/bin/env python3
"""Resource table + R classes for the app AND its Android libraries with Debian's aapt (v1).
usage: lib-res.py CLASSPATH   (run from the project dir; exec-maven-plugin passes the test classpath)
A library whose R.java the sources already hold (src/main/java/<package>/R.java) gets no generated one.
For every classpath jar with a sibling .aar (aar-deps.sh stores each aar's classes.jar next to the .aar), copies
the aar's res/ into target/lib-res/<a-v>/res, rewritten into what aapt v1 accepts, then runs
  aapt package -m --auto-add-overlay -S src/main/res -S <lib res...> --output-text-symbols target/lib-res
(-> target/resources.ap_ for Robolectric, app R.java, target/lib-res/R.txt) and writes each library's R.java from
the library's R.txt with the ids of that table (symbols missing from the table get unique unused ids)."""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FW = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"
OUT = "target/lib-res"
VALUE_TAGS = {"string", "string-array", "plurals", "color", "dimen", "bool", "integer", "integer-array",
              "array", "item", "style", "attr", "declare-styleable", "fraction", "drawable", "eat-comment", "skip"}

# public framework resources of the API level aapt builds against ("attr/foo", "color/bar", ...)
fw = set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x4", subprocess.run(
    ["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout))

dropped = set()
def ok_ref(v):  # False if v references a framework resource that this framework-res lacks
    bad = {f"{t or 'attr'}/{n}" for t, n in re.findall(r"[@?]\*?android:(?:(\w+)/)?([\w.]+)", v or "")} - fw
    dropped.update(bad)
    return not bad

def ok_name(n):  # "android:foo" attribute names must exist in the framework
    ok = not n.startswith("android:") or f"attr/{n[8:]}" in fw
    ok or dropped.add(n)
    return ok

def fix_values(root):
    for el in list(root):
        if el.tag == "id":  # <id name="x"/> -> <item type="id" name="x"/>
            el.tag = "item"; el.set("type", "id"); el.text = None
        if el.tag not in VALUE_TAGS or not ok_ref(el.text) or not ok_name(el.get("name", "")):
            root.remove(el); continue
        if el.tag == "declare-styleable":
            seen = set()
            for a in list(el):
                if a.tag != "attr" or a.get("name") in seen or not ok_name(a.get("name")):
                    el.remove(a)
                elif a.get("name").startswith("android:"):  # a format here would redefine the framework attr
                    a.attrib.pop("format", None)
                seen.add(a.get("name"))
        for c in list(el):  # style items, array items, enum/flag values
            if not ok_ref(c.text) or not ok_name(c.get("name", "")):
                el.remove(c)

def fix_xml(el):  # layouts, drawables, colors, ...: drop unknown framework attributes
    for k, v in list(el.attrib.items()):
        if (k.startswith(ANDROID) and not ok_name("android:" + k[len(ANDROID):])) or not ok_ref(v):
            del el.attrib[k]
    for c in el:
        fix_xml(c)

def read_rtxt(text):  # {(type, name): value} from an R.txt ("int id foo 0x7f..", "int[] styleable Foo { .. }")
    out = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out

def write_r(package, lib, app, fallback):
    """R.java for one library: its R.txt symbols with the app table's values (AGP does the same)."""
    arrays = {n: [x for x in app.get(("styleable", n), ("", "{ }"))[1].strip("{ }").split(",") if x.strip()]
              for (t, n), (k, _) in lib.items() if k == "int[]"}
    body = {}
    for (t, n), (k, _) in sorted(lib.items()):
        if k == "int[]":
            continue
        if (t, n) in app:
            v = app[(t, n)][1]
        elif t == "styleable":  # index of an attr the table lacks: append a never-matching attr id
            arr = max((a for a in arrays if n.startswith(a + "_")), key=len)
            v = str(len(arrays[arr])); arrays[arr].append(hex(next(fallback)))
        else:
            v = hex(next(fallback))
        body.setdefault(t, []).append(f"public static int {n} = {v};")
    for n, ids in arrays.items():
        body.setdefault("styleable", []).append(f"public static int[] {n} = {{ {', '.join(x.strip() for x in ids)} }};")
    d = os.path.join("target/generated-sources/r", *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write(f"package {package};\npublic final class R {{\n")
        for t, lines in body.items():
            f.write(f"  public static final class {t} {{\n    " + "\n    ".join(lines) + "\n  }\n")
        f.write("}\n")

def main(classpath):
    shutil.rmtree(OUT, ignore_errors=True)
    shutil.rmtree("target/generated-sources/r", ignore_errors=True)
    os.makedirs(OUT); os.makedirs("target/generated-sources/r")
    res_dirs, libs = [], {}
    for jar in classpath.split(os.pathsep):
        aar = jar[:-4] + ".aar"
        if not (jar.endswith(".jar") and os.path.exists(aar)):
            continue
        with zipfile.ZipFile(aar) as z:
            package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
            if "R.txt" in z.namelist():
                libs.setdefault(package, {}).update(read_rtxt(z.read("R.txt").decode()))
            names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not names:
                continue
            d = os.path.join(OUT, os.path.basename(aar)[:-4])
            for n in names:
                dst = os.path.join(d, n); os.makedirs(os.path.dirname(dst), exist_ok=True)
                data = z.read(n)
                if n.endswith(".xml"):
                    root = ET.fromstring(data)
                    (fix_values if n.split("/")[1].split("-")[0] == "values" else fix_xml)(root)
                    ET.register_namespace("android", ANDROID[1:-1])
                    data = ET.tostring(root, encoding="utf-8")
                with open(dst, "wb") as f:
                    f.write(data)
            res_dirs.append(os.path.join(d, "res"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-J", "target/generated-sources/r", "--output-text-symbols", OUT, "-M", "src/main/AndroidManifest.xml",
           "-I", FW, "-F", "target/resources.ap_", "-S", "src/main/res"]
    for r in res_dirs:
        cmd += ["-S", r]
    if subprocess.run(cmd).returncode:
        sys.exit(1)
    app = read_rtxt(open(os.path.join(OUT, "R.txt")).read())
    fallback = iter(range(0x7f7f0000, 0x7f7fffff))
    app_package = re.search(r'package="([^"]+)"', open("src/main/AndroidManifest.xml").read()).group(1)
    for package, lib in libs.items():
        held = os.path.join("src/main/java", *package.split("."), "R.java")
        if lib and package != app_package and not os.path.exists(held):
            write_r(package, lib, app, fallback)
    print(f"lib-res: {len(res_dirs)} library res dirs, {sum(map(bool, libs.values()))} library R classes, "
          f"{next(fallback) - 0x7f7f0000} fallback ids; dropped: {' '.join(sorted(dropped))}")

main(sys.argv[1])
