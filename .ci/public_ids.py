#!/usr/bin/env python3
"""Pins every resource that src/main/res holds to its id in the committed R.java.

Writes src/main/res/values/public.xml (one <public> line per resource found in res/) and
src/main/res/values/ids.xml (a declaration for each view id the resources create with @+id/).
Run from the project root; the build runs it before aapt.
"""
import os, re

RES = "src/main/res"
R_JAVA = "src/main/java/com/dalbevex/smartfamily/R.java"
OWN = {"public.xml", "ids.xml"}

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

held, view_ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr"}
for folder in sorted(os.listdir(RES)):
    rtype = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if rtype == "values":
            if name in OWN:
                continue
            text = open(path, encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)\s+([^>]*?)/?>", text):
                m = re.search(r'name="([^"]+)"', attrs)
                if not m:
                    continue
                t = re.search(r'type="(\w+)"', attrs)
                if tag == "item" and t:
                    held.add((t.group(1), m.group(1)))
                elif tag in VALUE_TAGS:
                    held.add((VALUE_TAGS[tag], m.group(1).replace(".", "_")))
        else:
            held.add((rtype, name.split(".")[0]))
            if name.endswith(".xml"):
                view_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

view_ids = sorted(i for i in view_ids if ("id", i) in ids)
held.update(("id", i) for i in view_ids)
lines = ['    <public type="%s" name="%s" id="%s"/>' % (t, n, ids[(t, n)])
         for t, n in sorted(held) if (t, n) in ids]
with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))
with open(os.path.join(RES, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n"
            % "\n".join('    <item type="id" name="%s"/>' % i for i in view_ids))
